/*
 * Runs the screen for paying with a new card through a web form. It fills in the plan name, price,
 * trial and charge details and period, loads the payment URL into the web view, and passes the
 * page's messages to the presenter through a JavaScript bridge registered as "Android". Panel
 * visibility is derived from two inputs, connection.online and the status field. showPayment and
 * showStatus post a recompute to the UI thread, while connection changes recompute directly. The
 * closeFlow lambda, supplied by the owner, ends the flow when the presenter asks.
 */
package com.talnemex.v3.view

import android.view.View
import android.webkit.JavascriptInterface
import android.widget.Button
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.lib.R
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.NewCardPayment
import com.talnemex.v3.items.NewCardPaymentStatus
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.Price
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.widgets.ExtendedWebView

class NewCardPaymentView(
    val webView: ExtendedWebView,
    val planNameView: TextView,
    val planPriceView: TextView,
    val subscriptionPeriodView: TextView,
    val errorLayout: View,
    val retryButton: Button,
    val noInternetStub: View,
    val completeLayout: View,
    val chargeDetails: TextView,
    val trialDetails: TextView,
    val mainLayout: View,
    val loadingMessage: TextView,
    val loadingLayout: View,
    val overlay: View? = null,
    val closeFlow: () -> Unit
) : MvpView<NewCardPayment.Presenter>(), NewCardPayment.View {

    /**
     * The lambda given to SimpleConnectionView recomputes visibility, so the online flag and the
     * status are always combined in one place.
     */
    override val connection = SimpleConnectionView { updateViewsVisibility() }

    /**
     * Last status received from showStatus; read only by updateViewsVisibility.
     */
    private var status = NewCardPaymentStatus.LOADING

    init {
        webView.setJavaScriptInterface(JavaScriptHandler(), "Android")
        // Retry goes back to the presenter and does nothing while no presenter is attached.
        retryButton.setOnClickListener { presenter?.tryAgain() }
    }

    inner class JavaScriptHandler {
        /**
         * Android exposes only methods marked with this annotation to page scripts, and calls them
         * on a WebView background thread. The message, possibly null, is passed on unchanged.
         */
        @JavascriptInterface
        fun postMessage(message: String?) {
            presenter?.handleWebFormMessage(message)
        }
    }

    override fun showPayment(payment: IndirectPaymentItem) {
        planNameView.text = payment.plan.name

        // The price is formatted with its condition, so for a trial the primary text and the trial
        // condition can go into separate views.
        val methodPrice = payment.method.price.format(resources, withCondition = true)
        if (payment.method.price is Price.Trial) {
            planPriceView.text = methodPrice.primaryText
            trialDetails.text = methodPrice.condition
            // When amountToPay or its formatted text is null, chargeDetails is cleared.
            chargeDetails.text = payment.amountToPay?.formatted?.let {
                resources.getString(
                    R.string.new_card_payment_charge_details_for_trial
                )
            }
        } else {
            // A non-trial price comes from the plan rather than from the method, formatted for the
            // payment method's type.
            planPriceView.text = payment.plan.price.format(
                resources,
                method = payment.method.type
            ).primaryText
            trialDetails.text = resources.getString(R.string.pay_note)
            chargeDetails.text = payment.amountToPay?.formatted?.let {
                resources.getString(R.string.new_card_payment_charge_details, it)
            }
        }

        subscriptionPeriodView.text = when (payment.plan) {
            is PaymentPlan.SubscriptionPlan -> {
                // A subscription falls back to the plain subscription label when the duration
                // gives no formatted number, while a rent plan always uses the access-period
                // string.
                payment.plan.price.accessDuration.formattedAlwaysKeepNumber
                    ?.let { resources.getString(R.string.subscription_period, it) }
                    ?: resources.getString(R.string.subscription)
            }
            is PaymentPlan.RentPlan -> resources.getString(
                R.string.access_period,
                payment.plan.price.accessDuration.formattedAlwaysKeepNumber
            )
        }

        webView.setUrl(payment.paymentUrl)

        postUpdateViewsVisibility()
    }

    override fun showStatus(status: NewCardPaymentStatus) {
        this.status = status
        postUpdateViewsVisibility()
    }

    override fun closePaymentFlow() {
        closeFlow()
    }

    /**
     * Goes through ThreadUtils.runOnUiThread so the views are changed on the UI thread, whichever
     * thread the presenter calls from.
     */
    private fun postUpdateViewsVisibility() {
        ThreadUtils.runOnUiThread { updateViewsVisibility() }
    }

    /**
     * Offline shows only noInternetStub and the overlay, whatever the status. Online with an error
     * status shows errorLayout, keeps mainLayout unless the status is initial loading, covers it
     * with the overlay, and gives focus to retry.
     */
    private fun updateViewsVisibility() {
        noInternetStub.setVisible(!connection.online)
        errorLayout.setVisible(connection.online && status.isError)
        completeLayout.setVisible(connection.online && status.isCompleted)
        mainLayout.setVisible(connection.online && !status.isInitialLoading)
        loadingLayout.setVisible(connection.online && status.isAnyLoading)
        overlay?.setVisible(
            !connection.online || status.isError || status.isCompleted || status.isAnyLoading
        )

        // Only CREATING and PROCESSING have a message. Any other status sets null text, which
        // hides loadingMessage on the next line.
        loadingMessage.text = when (status) {
            NewCardPaymentStatus.CREATING -> resources.getString(R.string.creating_transaction)
            NewCardPaymentStatus.PROCESSING -> resources.getString(R.string.verifying_transaction)
            else -> null
        }
        loadingMessage.setVisible(loadingMessage.text.isNullOrEmpty().not())
        if (connection.online && status.isError) {
            retryButton.requestFocus()
        }
    }
}
