/*
 * Two-step PIN creation: the view asks for a new PIN, then for its confirmation, and reports a
 * mismatch or a failure.
 */
package com.talnemex.v3.contract

object CreatePinCode {
    interface View {
        fun showNewPinInput()
        fun showPinConfirmationInput()
        fun showWrongConfirmationError()
        fun showPinCreationError()
        fun showLoading()
        fun close()
    }

    interface Presenter {
        fun onPinCodeEntered(pin: String)
        fun onPinConfirmationEntered(pin: String)
    }
}
