/*
 * Confirms a registration with an SMS code: the view shows the phone, a code input and a resend
 * countdown, toggles the resend and confirm buttons, and can open a main page; the presenter
 * resends, confirms, returns to sign-in or cancels.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.PageItem

object ConfirmUserBySmsScreen {
    interface View {
        val sendCodeTimerView: CountdownTimer.View
        val codeView: TextInput.View
        fun showPhoneToConfirm(phone: String)
        fun showCodeSendingError()
        fun enableResendCode()
        fun disableResendCode()
        fun showCancelRegistrationDialog()
        fun enableConfirmationButton()
        fun disableConfirmationButton()
        fun goToMainPage(page: PageItem)
    }

    interface Presenter {
        fun resendCode()
        fun confirmUser()
        fun backToSignIn()
        fun cancelRegistration()
    }
}
