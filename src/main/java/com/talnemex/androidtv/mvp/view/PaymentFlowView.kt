/*
 * Shows the payment flow's modal guided dialogs: a subscription confirmation, a full-name-required
 * prompt and a payment-in-progress notice. Only the Subscribe action reaches the presenter,
 * through onPaymentWarningAccepted. The profile action goes to the router instead. Cancel and OK
 * run no code. The presenter is nullable, so a tap made while none is attached is dropped.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedDialog
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.PaymentFlow
import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.view.PinCodeValidatorView

class PaymentFlowView(
        private val fragmentManager: FragmentManager,
        override val router: Router
) : MvpView<PaymentFlow.Presenter>(), PaymentFlow.View {
    override fun showPaymentWarningDialog(requirement: PaymentAcceptanceRequirement) {
        // With no immediate payment price, the product name stands alone. With one, both values go
        // into the product_name_with_price template.
        val productNameAndPrice = requirement.immediatePaymentPrice?.let { price ->
            resources.getString(R.string.product_name_with_price, requirement.subscriptionProductName, price)
        } ?: requirement.subscriptionProductName

        val confirmationMessage = resources.getString(R.string.subscribe_question, productNameAndPrice)
        // The conflict paragraph exists only for a non-null, non-empty list; otherwise it is null
        // and listOfNotNull leaves it out.
        val conflictPlanMessage = requirement.productsToUnsubscribe
                ?.takeIf { it.isNotEmpty() }
                ?.let { productNames ->
                    resources.getString(R.string.plan_conflict_message, productNames.joinToString(", "))
                }
        // Paragraphs are separated by a blank line, so without a conflict the message is just the
        // question.
        val message = listOfNotNull(confirmationMessage, conflictPlanMessage).joinToString("\n\n")

        // Subscribe is listed first; Cancel passes an empty handler.
        GuidedDialog.showDialog(
                fragmentManager,
                message = message,
                actions = listOf(
                        GuidedAction.Simple(resources.getString(R.string.subscribe), onClick = { presenter?.onPaymentWarningAccepted() }),
                        GuidedAction.Simple(resources.getString(android.R.string.cancel), onClick = { })
                )
        )
    }

    override fun showFullNameRequiredError() {
        // This dialog's confirm action goes to the router, not the presenter, to open the current
        // profile editor.
        GuidedDialog.showDialog(
                fragmentManager,
                message = resources.getString(R.string.please_fill_your_full_name),
                actions = listOf(
                        GuidedAction.Simple(resources.getString(R.string.go_to_profile), onClick = { router.showCurrentProfileEditor() }),
                        GuidedAction.Simple(resources.getString(android.R.string.cancel), onClick = { })
                )
        )
    }

    override fun showPaymentInProgressError() {
        GuidedDialog.showDialog(
                fragmentManager,
                message = resources.getString(R.string.payment_in_progress_error),
                actions = listOf(
                        GuidedAction.Simple(resources.getString(android.R.string.ok), onClick = { })
                )
        )
    }

    /**
     * This view uses the same fragment manager as the dialogs above.
     */
    override val pinCodeValidatorView = PinCodeValidatorView(fragmentManager)
}
