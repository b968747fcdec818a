/*
 * Shows an external payment page in a web view next to the plan's name, price and subscription
 * period. The presenter is built from the IndirectPaymentItem passed under the "payment" argument.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import android.view.View

import com.talnemex.leanback.R
import com.talnemex.mvp.MvpFragment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.ExternalPaymentPresenter
import com.talnemex.v3.view.ExternalPaymentView

class ExternalPaymentFragment : MvpFragment<ExternalPaymentPresenter, ExternalPaymentView>() {

    override val layoutRes: Int = R.layout.fragment_external_payment

    override fun createMvpPresenter(): ExternalPaymentPresenter {
        val paymentItem = arguments?.getSerializable("payment") as? IndirectPaymentItem
        // If the argument is missing or holds another type, presenter creation throws
        // NullPointerException.
        if (paymentItem == null) throw NullPointerException()
        return ExternalPaymentPresenter(paymentItem)
    }

    override fun createMvpView(view: View, activity: FragmentActivity): ExternalPaymentView = ExternalPaymentView(
            webView = view.findViewById(R.id.webView),
            planNameView = view.findViewById(R.id.planName),
            planPriceView = view.findViewById(R.id.planPrice),
            subscriptionPeriodView = view.findViewById(R.id.subscriptionPeriod)
    )
}
