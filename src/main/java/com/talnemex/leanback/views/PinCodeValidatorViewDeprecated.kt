/*
 * Drives a PIN entry dialog for a presenter that checks the code, and finds the dialog fragment
 * through the fragment manager by one fixed tag. showPinCodeInput shows a new dialog whose
 * callbacks pass entered PINs, dismissals and forgot-PIN requests to the presenter.
 * hidePinCodeInput dismisses whatever dialog holds that tag. The loading, error and fingerprint
 * methods act on the current dialog's code layout and do nothing when no dialog or layout is
 * found.
 */
package com.talnemex.leanback.views

import android.app.FragmentManager
import com.talnemex.leanback.R
import com.talnemex.leanback.fragment.PinInputDialogDeprecated
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.v3.contract.PinCodeValidator

class PinCodeValidatorViewDeprecated(private val fragmentManager: FragmentManager) : MvpView<PinCodeValidator.Presenter>(), PinCodeValidator.View {

    /**
     * This is looked up on each access, so it reflects the fragment now under the tag, or null.
     */
    private val pinLayout: PinCodeLayout?
        get() {
            val fragment = fragmentManager.findFragmentByTag(tag) as PinInputDialogDeprecated?
            return fragment?.codeLayout
        }

    override fun showPinCodeInput() {
        // Detach listeners from a dialog still left from an earlier show
        val fragment = fragmentManager.findFragmentByTag(tag) as PinInputDialogDeprecated?
        fragment?.let {
            // With empty listeners, a later dismissal or input from the older dialog no longer
            // reaches the presenter as onInputHidden or a PIN entry.
            it.onDismissListener = { }
            it.onInputCompletedListener = { }
        }

        val dialog = PinInputDialogDeprecated()
        dialog.onDismissListener = { onFragmentDismissed() }
        dialog.onInputCompletedListener = { onInputCompleted(it) }
        dialog.onForgetPinCodeListener = { presenter?.changePin() }

        // Showing the dialog under the shared tag lets pinLayout and hidePinCodeInput find it
        // later.
        dialog.show(fragmentManager, tag)
    }

    private fun onInputCompleted(pin: String) {
        presenter?.onPinCodeEntered(pin)
    }

    private fun onFragmentDismissed() {
        presenter?.onInputHidden()
    }

    override fun hidePinCodeInput() {
        // When no fragment is registered under the tag, nothing is dismissed.
        val fragment = fragmentManager.findFragmentByTag(tag) as PinInputDialogDeprecated?
        fragment?.dismiss()
    }

    override fun showLoading() {
        pinLayout?.showLoading()
    }

    override fun showWrongCodeError() {
        pinLayout?.showError(resources.getString(R.string.wrong_pin_code))
    }

    override fun showCodeVerificationError() {
        pinLayout?.showError(resources.getString(R.string.pin_code_verification_error))
    }

    override fun hideFingerprintLogo() {
        pinLayout?.setFingerprintLogoVisible(false)
    }

    override fun showFingerprintLogo() {
        pinLayout?.setFingerprintLogoVisible(true)
    }

    /**
     * The error text is shown exactly as the caller passes it, without a string resource lookup.
     */
    override fun showFingerprintError(error: String) {
        pinLayout?.showError(error)
    }

    companion object {
        /**
         * The tag is shared by show and by every lookup, so only one dialog can be found at a
         * time.
         */
        private const val tag = "pinCodeValidatorDialog"
    }
}
