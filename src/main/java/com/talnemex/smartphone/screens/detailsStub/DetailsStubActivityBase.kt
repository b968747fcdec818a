package com.talnemex.smartphone.screens.detailsStub

import android.os.Bundle
import android.widget.TextView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Description of a content item ("id" extra) shown without playback, as lists of a product open
 * it: name and description, a progress while they load, the offline notice when they cannot.
 */
abstract class DetailsStubActivityBase : BaseToolbarActivity() {
    private var subscription: Subscription? = null

    /** Name and description HTML of the item [id]. */
    protected abstract fun observeDetails(id: String): Observable<Pair<String, String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details_stub)
        val loading = findViewById<TextView>(R.id.loadingIndicator)
        subscription = observeDetails(intent.getStringExtra("id")!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                loading.setText(R.string.no_internet_connection)
            }) { (name, description) ->
                loading.setVisible(false)
                title = name
                findViewById<TextView>(R.id.name).text = name
                findViewById<TextView>(R.id.description).text = description.toSpannedHtml()
            }
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }
}
