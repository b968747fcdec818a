/*
 * Keeps the stage the presenter last showed, so that the PIN layout's one completion listener can
 * send each code to the matching presenter call. showInput switches between the PIN and password
 * layouts and turns an error into the message for that stage. The fingerprint calls only toggle
 * the logo or show an error on the PIN layout.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.v3.contract.CanBeClosed
import com.talnemex.v3.contract.CanIndicateLoading
import com.talnemex.v3.contract.ChangePinCode
import com.talnemex.v3.contract.ChangePinCode.Error
import com.talnemex.v3.contract.ChangePinCode.InputStage
import com.talnemex.v3.view.helpers.PasswordInputHelper

/**
 * The PIN change steps on one PIN layout (old PIN, new PIN, its confirmation) or the password
 * layout in place of the old PIN; an entered code goes to the presenter for the stage shown.
 */
class ChangePinCodeView(
    private val pin: PinCodeLayout,
    private val password: View,
    private val passwordError: TextView,
    private val passwordInput: EditText,
    topActivity: Activity,
    loadingLayout: View,
    passwordHint: TextView
) : MvpView<ChangePinCode.Presenter>(), ChangePinCode.View,
    CanBeClosed by CanBeClosedImpl(topActivity), CanIndicateLoading by CanIndicateLoadingImpl(loadingLayout) {
    /**
     * Stays OLD_PIN until showInput sets it, and the completion listener reads it each time a code
     * is completed.
     */
    private var stage = InputStage.OLD_PIN

    init {
        // A submitted password goes straight to the presenter. No stage check is needed, because
        // only the PASSWORD stage shows the password layout.
        PasswordInputHelper.initPasswordInput(passwordInput, passwordError, null, { presenter?.passwordEntered(it) }, false)
        passwordHint.text = resources.getString(R.string.drop_pin_with_password_text)
        pin.setOnForgotPinCodeButtonClickListener { presenter?.switchToPasswordMode() }
        pin.setOnInputCompletedListener { code ->
            when (stage) {
                InputStage.OLD_PIN -> presenter?.oldPinEntered(code)
                InputStage.NEW_PIN -> presenter?.newPinEntered(code)
                InputStage.NEW_PIN_CONFIRMATION -> presenter?.newPinConfirmationEntered(code)
                // Codes completed in the password stage are ignored, and the PIN layout is hidden
                // then anyway.
                InputStage.PASSWORD -> Unit
            }
        }
    }

    override fun showInput(input: InputStage, error: Error?) {
        // Stored first, so that a code completed after this call reaches the presenter method for
        // the new stage.
        stage = input
        val isPassword = input == InputStage.PASSWORD
        pin.setVisible(!isPassword)
        password.setVisible(isPassword)
        val errorText = when (error) {
            null -> null
            Error.UNKNOWN_SERVER_ERROR -> resources.getString(R.string.unknown_server_error_confirmation)
            // WRONG_DATA is worded per stage: the password stage reads as a wrong password, the
            // confirmation stage as a mismatch, and OLD_PIN or NEW_PIN as a wrong PIN.
            Error.WRONG_DATA -> resources.getString(
                when (input) {
                    InputStage.PASSWORD -> R.string.wrong_password
                    InputStage.NEW_PIN_CONFIRMATION -> R.string.wrong_pin_code_confirmation
                    else -> R.string.wrong_pin_code
                }
            )
        }
        if (isPassword) {
            passwordError.text = errorText
            passwordError.setVisible(errorText != null)
            passwordInput.showKeyboard()
        } else {
            // The prompt is reset on every call, and any error is shown after it on the same
            // layout.
            pin.showMessage(resources.getString(
                when (input) {
                    InputStage.NEW_PIN -> R.string.create_pin_code
                    InputStage.NEW_PIN_CONFIRMATION -> R.string.confirm_pin_code
                    else -> R.string.enter_pin_code
                }
            ))
            errorText?.let { pin.showError(it) }
        }
    }

    override fun hideFingerprintLogo() = pin.setFingerprintLogoVisible(false)

    override fun showFingerprintLogo() = pin.setFingerprintLogoVisible(true)

    override fun showFingerprintError(error: String) = pin.showError(error)
}
