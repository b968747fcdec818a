/*
 * Each property calls findViewById on the receiver view with an id from the leanback R, so every
 * access searches the subtree again; nothing is cached.
 */
package kotlinx.android.synthetic.main.fragment_new_card_payment.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.leanback.R
import com.talnemex.widgets.ExtendedWebView

// The views of layout fragment_new_card_payment, looked up by id under a view (Kotlin synthetics).
val View.webView: ExtendedWebView get() = findViewById(R.id.webView)
val View.planName: TextView get() = findViewById(R.id.planName)
val View.planPrice: TextView get() = findViewById(R.id.planPrice)
val View.subscriptionPeriod: TextView get() = findViewById(R.id.subscriptionPeriod)
/**
 * Typed only as View, so the layout may use any view class for this id; the same goes for the
 * other View-typed properties below.
 */
val View.errorLayout: View get() = findViewById(R.id.errorLayout)
val View.retryButton: Button get() = findViewById(R.id.retryButton)
val View.noInternetStub: View get() = findViewById(R.id.noInternetStub)
val View.completeLayout: View get() = findViewById(R.id.completeLayout)
val View.chargeDetails: TextView get() = findViewById(R.id.chargeDetails)
val View.trialDetails: TextView get() = findViewById(R.id.trialDetails)
val View.mainLayout: View get() = findViewById(R.id.mainLayout)
val View.loadingMessage: TextView get() = findViewById(R.id.loadingMessage)
val View.loadingLayout: View get() = findViewById(R.id.loadingLayout)
