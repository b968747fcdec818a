/*
 * PIN check sub-view: an input shown or hidden, with loading, error and fingerprint states; the
 * presenter takes the PIN, the hiding of the input, or a change request.
 */
package com.talnemex.v3.contract

object PinCodeValidator {
    interface View {
        fun showPinCodeInput()
        fun hidePinCodeInput()
        fun showLoading()
        fun showWrongCodeError()
        fun showCodeVerificationError()
        fun hideFingerprintLogo()
        fun showFingerprintLogo()
        fun showFingerprintError(error: String)
    }

    interface Presenter {
        fun onPinCodeEntered(pin: String)
        fun onInputHidden()
        fun changePin()
    }
}
