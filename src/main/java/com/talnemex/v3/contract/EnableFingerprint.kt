/*
 * Enables fingerprint once the PIN is entered; the view reports a wrong PIN or a server error.
 */
package com.talnemex.v3.contract

object EnableFingerprint {
    interface View : CanBeClosed, CanIndicateLoading {
        fun showUnknownServerError()
        fun showWrongPinError()
    }

    interface Presenter {
        fun savePinAndEnableFingerprint(pin: String)
    }
}
