/*
 * The View shows one of four states beside a phone number and can open the dialer or main page.
 */
package com.talnemex.v3.contract

object ConfirmUserByPhoneCallScreen {

    enum class State {
        Loading,
        Error,
        Idle,
        Completed
    }

    interface View {
        fun showState(state: State, phone: String)
        fun goToPhoneDialer(phone: String)
        fun goToMainPage()
    }

    interface Presenter {
        fun requestPhoneCall()
    }
}
