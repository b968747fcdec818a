package kotlinx.android.synthetic.main.fragment_list_with_loading.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.leanback.R

// The views of layout fragment_list_with_loading, looked up by id under a view (Kotlin synthetics).
val View.list: ExtendedRecyclerView get() = findViewById(R.id.list)
val View.loadingIndicator: ProgressBar get() = findViewById(R.id.loadingIndicator)
val View.offlineLabel: TextView get() = findViewById(R.id.offlineLabel)
