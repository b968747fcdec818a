/*
 * Declares the PIN change contract: the View shows one InputStage at a time and can show or hide a
 * fingerprint logo or error, while the Presenter receives each stage's entry.
 */
package com.talnemex.v3.contract

class ChangePinCode {
    interface View : CanBeClosed, CanIndicateLoading {
        /**
         * A null error shows the stage without an error.
         */
        fun showInput(input: InputStage, error: Error?)
        fun hideFingerprintLogo()
        fun showFingerprintError(error: String)
        fun showFingerprintLogo()
    }

    interface Presenter {
        fun oldPinEntered(pin: String)
        fun passwordEntered(password: String)
        fun newPinEntered(pin: String)
        fun newPinConfirmationEntered(pin: String)
        fun switchToPasswordMode()
        fun handleBack(): Boolean
    }

    enum class InputStage {
        OLD_PIN,
        PASSWORD,
        NEW_PIN,
        NEW_PIN_CONFIRMATION
    }

    enum class Error {
        WRONG_DATA,
        UNKNOWN_SERVER_ERROR
    }
}
