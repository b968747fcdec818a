/*
 * The view shows an indirect payment to pay in cash, with a connection sub-view.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.payments.IndirectPaymentItem

object CashPayment {
    interface View {
        val connection: Connection.View
        fun showPayment(payment: IndirectPaymentItem)
    }

    interface Presenter
}
