/*
 * Removing the PIN: the view switches between a PIN pad, with its fingerprint logo and errors, and
 * a password form, and reports a wrong PIN, a wrong password or too many requests; the presenter
 * drops the PIN by either input.
 */
package com.talnemex.v3.contract

object DropPinCode {
    interface View : CanBeClosed, CanIndicateLoading {
        fun showPinInput()
        fun showPasswordInput()
        fun showWrongPasswordError()
        fun showWrongPinError()
        fun showToManyRequestsError()
        fun hideFingerprintLogo()
        fun showFingerprintLogo()
        fun showFingerprintError(error: String)
    }

    interface Presenter {
        fun switchToPasswordInput()
        fun dropPin(pin: String)
        fun dropPinWithPassword(password: String)
        /**
         * The Boolean result reports whether the back press was handled here.
         */
        fun handleBackButton(): Boolean
    }
}
