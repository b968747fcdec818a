package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.CashPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem

/**
 * Shows the instructions page of a cash payment (its order number in the page's address); the
 * payment itself is made elsewhere, so the page only follows the connection.
 */
class CashPaymentPresenter(private val payment: IndirectPaymentItem) :
    MvpPresenter<CashPayment.View>(), CashPayment.Presenter {

    init {
        @Suppress("DEPRECATION")
        bindChildTo(ConnectionPresenter(), CashPaymentConnectionGetter())
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showPayment(payment)
    }
}
