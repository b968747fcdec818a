/*
 * Screen for entering a reset-password code sent by SMS. The next button and the keyboard's Next
 * action both submit the current field text through sendCode. The resend button shows a countdown
 * from setSecondsToResend until setEnabledResendButton restores its plain label.
 * prepareSmsCodeRead asks for the RECEIVE_SMS permission only when resources say SMS reading is
 * supported. A code the presenter accepts leads to the new-password page through the router.
 */
package com.talnemex.v3.view

import android.Manifest
import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ResetPasswordConfirmBySmsScreen
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.PermissionRequestHelper
import rx.Single

class ResetPasswordConfirmBySmsScreenView(
    val codeView: TextInputLayout,
    val codeDescription: TextView,
    val resendButton: Button,
    val nextButton: Button,

    val router: Router,
    val activity: Activity,

    val phone:String
) : MvpView<ResetPasswordConfirmBySmsScreen.Presenter>(), ResetPasswordConfirmBySmsScreen.View {
    init {
        nextButton.setOnClickListener {
            sendCode()}
        // Returning false leaves the editor's default handling of the action in place, even after
        // the code is sent.
        codeView.editText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                sendCode()
            }
            false
        }
        // The description text includes the phone number that was passed to the constructor.
        codeDescription.text = resources.getString(R.string.enter_security_code_that_was_sent, phone)

        resendButton.setOnClickListener {
            presenter?.resendCode()
        }
    }

    override fun showErrorRes(errorRes: Int) {
        codeView.error=resources.getString(errorRes)
    }

    override fun prepareSmsCodeRead(): Single<Boolean> {
        // When the resource flag is off, the result is false straight away and no permission
        // prompt appears.
        return if (resources.getBoolean(R.bool.sms_read_supported)) {
            PermissionRequestHelper(
                Manifest.permission.RECEIVE_SMS,
                R.bool.sms_permission_rationale_enable,
                R.string.read_sms_for_code_rationale_message
            ).show(activity)
        } else return Single.just(false)
    }

    override fun setEnabledResendButton(enable: Boolean) {
        resendButton.isEnabled = enable
        // Enabling or disabling the button also replaces any countdown text with the plain resend
        // label.
        resendButton.text = resources.getString(R.string.resend_security_code)
    }

    override fun setSecondsToResend(seconds: Long) {
        resendButton.text = resources.getString(R.string.resend_security_code_after, seconds)
    }

    override fun goToPasswordInput(phone: String, code: String) {
        router.showPasswordResetEnterNewPage(phone, code)
    }

    /**
     * Returns null when no presenter is attached, and in that case nothing is sent.
     */
    private fun sendCode() = presenter?.sendCode(codeView.editText?.text.toString())
}
