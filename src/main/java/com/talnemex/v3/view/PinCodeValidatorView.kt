/*
 * Shows a PIN entry dialog through the fragment manager and relays its events to the presenter.
 * The dialog is found again by its fixed fragment tag on every call. Feedback methods such as
 * loading, errors and the fingerprint logo therefore act on whichever dialog is attached, and do
 * nothing when none is. Input completion, dismissal and the forgot-PIN action are forwarded to the
 * presenter, but only while one is attached.
 */
package com.talnemex.v3.view

import androidx.fragment.app.FragmentManager

import com.talnemex.features.pinCode.PinInputDialog
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.v3.contract.PinCodeValidator

class PinCodeValidatorView(private val fragmentManager: FragmentManager) : MvpView<PinCodeValidator.Presenter>(), PinCodeValidator.View {
    companion object {
        private const val tag = "pinCodeValidatorDialog"
    }

    /**
     * Looked up on each access rather than cached, so it follows dialog replacement and is null
     * when no dialog with the tag is attached.
     */
    private val PIN_LAYOUT: PinCodeLayout? get() {
        val dialog = fragmentManager.findFragmentByTag(tag) as PinInputDialog?
        return dialog?.codeLayout
    }

    override fun showPinCodeInput() {
        // Detach listeners of the previous dialog so its dismissal is not reported
        (fragmentManager.findFragmentByTag(tag) as PinInputDialog?)?.run {
            setOnDismissListener {}
            setOnInputCompletedListener {}
            dismiss()
        }
        // The new dialog is shown under the same tag, so later lookups find it and not the
        // dismissed one.
        val dialog = PinInputDialog().apply {
            setOnDismissListener { onFragmentDismissed() }
            setOnInputCompletedListener { onInputCompleted(it) }
            setOnForgetPinCodeListener {
                presenter?.changePin()
            }
        }
        dialog.show(fragmentManager, tag)
    }

    private fun onInputCompleted(pin: String) {
        presenter?.onPinCodeEntered(pin)
    }

    private fun onFragmentDismissed() {
        presenter?.onInputHidden()
    }

    override fun hidePinCodeInput() {
        (fragmentManager.findFragmentByTag(tag) as PinInputDialog?)?.dismiss()
    }

    /**
     * The elvis to Unit keeps the expression type Unit when no dialog is shown.
     */
    override fun showLoading() = PIN_LAYOUT?.showLoading() ?: Unit

    override fun showWrongCodeError() {
        val pinLayout = PIN_LAYOUT ?: return
        val wrongCodeMessage = resources.getString(com.talnemex.smartphone.R.string.wrong_pin_code)
        pinLayout.showError(wrongCodeMessage)
    }

    override fun showCodeVerificationError() {
        val pinLayout = PIN_LAYOUT ?: return
        val wrongCodeMessage = resources.getString(com.talnemex.smartphone.R.string.pin_code_verification_error)
        pinLayout.showError(wrongCodeMessage)
    }

    override fun hideFingerprintLogo() {
        val pinLayout = PIN_LAYOUT
        pinLayout?.setFingerprintLogoVisible(false)
    }

    override fun showFingerprintLogo() {
        val pinLayout = PIN_LAYOUT
        pinLayout?.setFingerprintLogoVisible(true)
    }

    override fun showFingerprintError(error: String) {
        val pinLayout = PIN_LAYOUT
        pinLayout?.showError(error)
    }
}
