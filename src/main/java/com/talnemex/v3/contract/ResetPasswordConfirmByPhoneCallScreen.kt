/*
 * Contract for confirming a password reset by phone call; the phone number is passed with every
 * navigation and state call.
 */
package com.talnemex.v3.contract

object ResetPasswordConfirmByPhoneCallScreen {
    interface View {
        fun goToPhoneDialer(phone: String)
        fun goToPasswordInput(phone: String)
        fun showState(state: State, phone: String)
    }

    interface Presenter {
        fun requestPhoneCall()
    }

    enum class State {
        Loading,
        Error,
        Idle,
    }
}
