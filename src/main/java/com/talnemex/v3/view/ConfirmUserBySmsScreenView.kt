/*
 * Runs the SMS confirmation screen. The presenter pushes in the phone number, the enabled or
 * disabled state of both commands, and the error and cancel dialogs. The bound UI fires the
 * confirm and resend commands, which forward to the presenter. The countdown and code input views
 * are exposed as child views for the presenter to drive.
 */
package com.talnemex.v3.view

import androidx.appcompat.app.AlertDialog
import androidx.databinding.ObservableField

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ConfirmUserBySmsScreen
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.Router
import com.talnemex.viewmodel.Command

class ConfirmUserBySmsScreenView(viewContext: ViewContext, private val mRouter: Router): ObservableView<ConfirmUserBySmsScreen.Presenter>(viewContext), ConfirmUserBySmsScreen.View {

    override val sendCodeTimerView = CountdownTimerView(viewContext)
    override val codeView = TextInputView(viewContext)

    /**
     * Data binding observes this field; it holds null until showPhoneToConfirm sets it.
     */
    val phoneToConfirm = ObservableField<String>()

    /**
     * Both commands use a safe call, so firing one before a presenter is attached does nothing.
     */
    val confirmUser = object : Command() {
        override fun doAction() {
            presenter?.confirmUser()
        }
    }

    val resendCode = object : Command() {
        override fun doAction() {
            presenter?.resendCode()
        }
    }

    override fun showPhoneToConfirm(phone: String) {
        phoneToConfirm.set(phone)
    }

    override fun showCodeSendingError() {
        // The dialog is built only while an activity exists and is not finishing, so a call during
        // teardown shows nothing.
        activity?.takeIf { !it.isFinishing }?.let { activity ->
            AlertDialog.Builder(activity)
                    .setMessage(R.string.can_not_send_confirmation_code)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    override fun enableResendCode() {
        resendCode.enable()
    }

    override fun disableResendCode() {
        resendCode.disable()
    }

    /**
     * Choosing yes hands control back through backToSignIn; choosing no only dismisses the dialog.
     */
    override fun showCancelRegistrationDialog() {
        activity?.takeIf { !it.isFinishing }?.let { activity ->
            AlertDialog.Builder(activity)
                    .setMessage(R.string.cancel_registration_message)
                    .setPositiveButton(R.string.yes, { _, _ -> presenter?.backToSignIn()})
                    .setNegativeButton(R.string.no, null)
                    .show()
        }
    }

    override fun enableConfirmationButton() {
        confirmUser.enable()
    }

    override fun disableConfirmationButton() {
        confirmUser.disable()
    }

    override fun goToMainPage(page: PageItem) {
        mRouter.resumeMain()
    }

}
