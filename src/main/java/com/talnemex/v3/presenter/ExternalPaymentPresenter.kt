package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ExternalPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem

/**
 * Shows the plan and the provider's payment page; the payment itself happens on that page.
 */
class ExternalPaymentPresenter(private val payment: IndirectPaymentItem) :
    MvpPresenter<ExternalPayment.View>(), ExternalPayment.Presenter {
    override fun onViewAttached() {
        super.onViewAttached()
        view?.showPayment(payment)
    }
}
