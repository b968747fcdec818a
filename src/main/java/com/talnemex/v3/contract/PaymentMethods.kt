/*
 * Payment method list given as a screen state; choosing one starts the payment sub-flow, which the
 * view can close.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodsContent

object PaymentMethods {
    interface View {
        val paymentFlowView: PaymentFlow.View
        fun showState(state: ScreenState<PaymentMethodsContent>)
        fun closePaymentFlow()
    }

    interface Presenter {
        fun startPaymentFlow(method: PaymentMethodItem)
    }
}
