/*
 * The code input and the four actions are built once and reused, so the same instances appear in
 * the steps and are matched in the single click listener. The presenter drives the view through
 * the contract calls. showPhoneToConfirm shows the root step, the enable and disable calls change
 * actions already on screen, and the cancel question shows a second step. Clicks go to the
 * presenter and do nothing while it is null, while answering no is passed to the host's
 * onBackPressed.
 */
package com.talnemex.leanback.views

import android.app.Activity
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionTextInput

import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.GuidedStep
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.utils.guided.OnGuidedActionClickListener
import com.talnemex.leanback.views.items.TextInputView
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ConfirmUserBySmsScreen
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl

/**
 * The registration step where the user enters the code sent by SMS to the phone being confirmed,
 * or asks for it again once the countdown ends. The host must be an Activity.
 */
class ConfirmUserBySmsScreenView(private val host: GuidedStepsHost) :
        MvpView<ConfirmUserBySmsScreen.Presenter>(), ConfirmUserBySmsScreen.View {

    /**
     * The number-password input type hides the digits as they are typed, and only the value can be
     * edited, not the description label.
     */
    private val codeInput: GuidedActionTextInput = GuidedActionTextInput.Builder(host.context)
            .editable(true)
            .description(R.string.sms_code)
            .editInputType(GuidedActionTextInput.NUMBER_PASSWORD_INPUT_TYPE)
            .descriptionEditable(false)
            .build()

    private val confirm = GuidedAction.Builder(host.context).title(R.string.next).build()
    private val resend = GuidedAction.Builder(host.context).title(R.string.resend_security_code).build()
    private val yes = GuidedAction.Builder(host.context).title(R.string.yes).build()
    private val no = GuidedAction.Builder(host.context).title(R.string.no).build()

    override val codeView = TextInputView(codeInput, host.context)
    override val sendCodeTimerView = CountdownTimerView(host, resend,
            R.string.resend_security_code_after, R.string.resend_security_code)

    /**
     * One listener serves both steps, since each of the four actions is its own instance and
     * appears in only one step.
     */
    private val listener = OnGuidedActionClickListener { action ->
        when (action) {
            confirm -> presenter?.confirmUser()
            resend -> presenter?.resendCode()
            yes -> presenter?.backToSignIn()
            no -> host.onBackPressed()
        }
    }

    override fun showPhoneToConfirm(phone: String) {
        host.showGuidedStep(GuidedStep.Builder()
                .title(host.context.getString(R.string.enter_security_code))
                .message(phone)
                .add(codeInput)
                .add(confirm)
                .add(resend)
                .listener(listener)
                .asRoot()
                .build())
    }

    override fun showCodeSendingError() = codeView.showError(R.string.can_not_send_confirmation_code)

    override fun enableResendCode() = setEnabled(resend, true)

    override fun disableResendCode() = setEnabled(resend, false)

    override fun enableConfirmationButton() = setEnabled(confirm, true)

    override fun disableConfirmationButton() = setEnabled(confirm, false)

    override fun showCancelRegistrationDialog() {
        host.showGuidedStep(GuidedStep.Builder()
                .title(host.context.getString(R.string.cancel_registration_message))
                .add(yes)
                .add(no)
                .listener(listener)
                .build())
    }

    override fun goToMainPage(page: PageItem) {
        RouterImpl(host as Activity).resumeMain()
    }

    /**
     * The flag is set on the shared instance, so it still holds when the step is shown again, and
     * notifyActionChanged asks the host to update the row that is already shown.
     */
    private fun setEnabled(action: GuidedAction, enabled: Boolean) {
        action.isEnabled = enabled
        host.notifyActionChanged(action)
    }
}
