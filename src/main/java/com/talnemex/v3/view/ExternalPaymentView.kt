/*
 * Shows an external payment. The plan name, the formatted price and the access period fill the
 * text views, and the payment URL is loaded into the web view.
 */
package com.talnemex.v3.view

import android.widget.TextView

import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ExternalPayment
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.widgets.ExtendedWebView

class ExternalPaymentView(val webView: ExtendedWebView,
                          val planNameView: TextView,
                          val planPriceView: TextView,
                          val subscriptionPeriodView: TextView) : MvpView<ExternalPayment.Presenter>(), ExternalPayment.View {

    override fun showPayment(payment: IndirectPaymentItem) {
        planNameView.text = payment.plan.name
        // The price text depends on the payment method type as well as on the plan.
        planPriceView.text = payment.plan.price.format(resources, payment.method.type).primaryText
        // A subscription falls back to the generic subscription label when the duration yields no
        // formatted number. A rent plan always uses the access-period string with that value.
        subscriptionPeriodView.text = when (payment.plan) {
            is PaymentPlan.SubscriptionPlan -> payment.plan.price.accessDuration.formattedAlwaysKeepNumber?.let { resources.getString(R.string.subscription_period, it) } ?: resources.getString(R.string.subscription)
            is PaymentPlan.RentPlan -> resources.getString(R.string.access_period, payment.plan.price.accessDuration.formattedAlwaysKeepNumber)
        }
        webView.setUrl(payment.paymentUrl)
    }
}
