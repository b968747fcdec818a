/*
 * The view shows one indirect payment; the presenter declares nothing.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.payments.IndirectPaymentItem

object ExternalPayment {
    interface View {
        fun showPayment(payment: IndirectPaymentItem)
    }

    interface Presenter
}
