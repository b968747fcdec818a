/*
 * Declares a contract whose View exposes a router and a PIN-code validator view; Presenter
 * declares nothing.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.navigation.Router

object UserSwitchKeysHandler {
    interface View {
        val router: Router
        val pinCodeValidatorView: PinCodeValidator.View
    }

    interface Presenter
}
