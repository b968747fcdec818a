/*
 * Runs the SMS-code step of password reset: a masked code field, Next and Resend buttons, and
 * guidance text. Clicks are passed to the presenter, and success moves on to the new-password
 * page. The presenter drives the resend countdown through setSecondsToResend and
 * setEnabledResendButton. Both rewrite the resend action and call updateActions so the change
 * becomes visible.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionTextInput
import android.text.InputType
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.ResetPasswordConfirmBySmsScreen
import com.talnemex.v3.navigation.Router
import rx.Single

class ResetPasswordConfirmBySmsScreenView(screen: GuidedScreen, private val router: Router) :
    GuidedMvpView<ResetPasswordConfirmBySmsScreen.Presenter>(screen), ResetPasswordConfirmBySmsScreen.View {

    /**
     * The password variation hides the code as it is typed, and the no-suggestions flag turns off
     * keyboard predictions.
     */
    private val codeInput = GuidedActionTextInput.Builder(context)
        .editable(true)
        .description(R.string.sms_code)
        .editInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        .descriptionEditable(false)
        .build()

    private val resendButton = GuidedAction.Builder(context)
        .title(R.string.resend_security_code)
        .build()

    private val nextButton = GuidedAction.Builder(context)
        .title(R.string.next)
        .build()

    /**
     * Runs during construction, before any presenter exists, so the screen has guidance and
     * actions from the start.
     */
    init {
        screen.updateGuidance(Guidance(
                resources.getString(R.string.password_reset),
                resources.getString(R.string.enter_security_code)
        ))
        updateActions()
    }

    private fun updateActions() {
        screen.updateActions(
                listOf(codeInput, nextButton, resendButton)
        )
    }

    override fun onActionClicked(action: GuidedAction) {
        // Clicks on the code field itself, or on any other action, are ignored.
        when (action) {
            nextButton -> {
                // The typed code is read from the input action's title.
                presenter?.sendCode(codeInput.title.toString())
            }
            resendButton -> {
                presenter?.resendCode()
            }
        }
    }

    override fun showErrorRes(errorRes: Int) {
        codeInput.setError(resources.getString(errorRes))
    }

    override fun setSecondsToResend(seconds: Long) {
        // The seconds value fills the string's format argument, so 30 gives the resend text with
        // 30 in it.
        val title = resources.getString(R.string.resend_security_code_after, seconds)
        resendButton.title = title
        updateActions()
    }

    /**
     * Always false, so this screen never reads the SMS code automatically.
     */
    override fun prepareSmsCodeRead(): Single<Boolean> = Single.just(false)

    override fun setEnabledResendButton(enable: Boolean) {
        // Restores the plain title, replacing any countdown text left by setSecondsToResend.
        resendButton.title = resources.getString(R.string.resend_security_code)
        resendButton.isEnabled = enable
        updateActions()
    }

    override fun goToPasswordInput(phone: String, code: String) {
        router.showPasswordResetEnterNewPage(phone, code)
    }

}
