/*
 * Lets the user drop the PIN either by entering it or, after pressing the forgot button, by
 * entering the account password. The presenter switches between the two inputs and reports the
 * errors for each. Closing and the loading indicator are delegated to helper implementations built
 * from the activity and the loading layout. The listeners are attached in init, so input reaches
 * the presenter whenever one is attached.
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
import com.talnemex.v3.contract.DropPinCode
import com.talnemex.v3.view.helpers.PasswordInputHelper

class DropPinCodeView(private val pinInputLayout: PinCodeLayout,
                      private val passwordInputLayout: View,
                      private val passwordErrorView: TextView,
                      private val passwordInputView: EditText,
                      activity: Activity,
                      loadingLayout: View,
                      completePasswordButton: View? = null,
                      passwordInputDescription: TextView): MvpView<DropPinCode.Presenter>(),
        DropPinCode.View, CanBeClosed by CanBeClosedImpl(activity), CanIndicateLoading by CanIndicateLoadingImpl(loadingLayout) {

    init {
        // A submitted password goes to dropPinWithPassword; the completion button is optional and
        // may be null.
        PasswordInputHelper.initPasswordInput(passwordInputView, passwordErrorView, completePasswordButton, { presenter?.dropPinWithPassword(it) }, false)
        pinInputLayout.setOnForgotPinCodeButtonClickListener { presenter?.switchToPasswordInput() }
        pinInputLayout.setOnInputCompletedListener { presenter?.dropPin(it) }
        // The prompt texts are set once here. Which input is visible is decided only by
        // showPinInput and showPasswordInput.
        pinInputLayout.showMessage(resources.getString(R.string.enter_pin_code))
        passwordInputDescription.text = resources.getString(R.string.drop_pin_with_password_text)
    }

    override fun showPinInput() {
        pinInputLayout.setVisible(true)
        passwordInputLayout.setVisible(false)
    }

    override fun showPasswordInput() {
        pinInputLayout.setVisible(false)
        passwordInputLayout.setVisible(true)
        // The keyboard is raised for the password field as soon as that field becomes visible.
        passwordInputView.showKeyboard()
    }

    override fun showWrongPasswordError() {
        passwordErrorView.text = resources.getString(R.string.wrong_password)
        passwordErrorView.setVisible(true)
    }

    override fun showWrongPinError() {
        pinInputLayout.showError(resources.getString(R.string.wrong_pin_code))
    }

    override fun hideFingerprintLogo() {
        pinInputLayout.setFingerprintLogoVisible(false)
    }

    override fun showFingerprintLogo() {
        pinInputLayout.setFingerprintLogoVisible(true)
    }

    override fun showFingerprintError(error: String) {
        pinInputLayout.showError(error)
    }

    /**
     * The same message goes to both inputs, so the user sees it whichever one is currently
     * visible.
     */
    override fun showToManyRequestsError() {
        val error = resources.getString(R.string.too_many_tries)
        pinInputLayout.showError(error)
        passwordErrorView.text = error
        passwordErrorView.setVisible(true)
    }
}
