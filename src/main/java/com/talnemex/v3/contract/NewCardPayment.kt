package com.talnemex.v3.contract

import com.talnemex.v3.items.NewCardPaymentStatus
import com.talnemex.v3.items.payments.IndirectPaymentItem

object NewCardPayment {
    interface View {
        val connection: Connection.View
        fun showPayment(payment: IndirectPaymentItem)
        fun showStatus(status: NewCardPaymentStatus)
        fun closePaymentFlow()
    }

    interface Presenter {
        /**
         * Receives the raw message the web form posts, which may be null.
         */
        fun handleWebFormMessage(message: String?)
        fun tryAgain()
    }
}
