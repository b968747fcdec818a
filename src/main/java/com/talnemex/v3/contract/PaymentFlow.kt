/*
 * Shared payment sub-flow: the view warns about a payment requirement, accepted through the
 * presenter, or reports a missing full name or a payment in progress.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.navigation.Router

object PaymentFlow {
    interface View {
        val router: Router
        val pinCodeValidatorView: PinCodeValidator.View
        fun showPaymentWarningDialog(requirement: PaymentAcceptanceRequirement)
        fun showFullNameRequiredError()
        fun showPaymentInProgressError()
    }

    interface Presenter {
        fun onPaymentWarningAccepted()
    }
}
