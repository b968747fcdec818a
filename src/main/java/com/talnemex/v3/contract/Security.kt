/*
 * Security settings shown as a screen state; the presenter toggles the PIN, parental control and
 * fingerprint or changes the PIN, and the view embeds a PIN validator sub-view.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.SecurityStatus

object Security {
    interface View {
        val pinCodeValidatorView: PinCodeValidator.View
        fun showState(state: ScreenState<SecurityStatus>)
    }

    interface Presenter {
        fun changePin()
        fun enablePin()
        fun disablePin()
        fun enableParentalControl()
        fun disableParentalControl()
        fun enableFingerprint()
        fun disableFingerprint()
    }
}
