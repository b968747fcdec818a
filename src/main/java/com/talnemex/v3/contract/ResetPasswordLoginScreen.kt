/*
 * Contract for the reset step where the user types a phone number.
 */
package com.talnemex.v3.contract

import androidx.annotation.StringRes

object ResetPasswordLoginScreen {
    interface View {
        fun showPhone(phone: String)
        fun startConfirmationByPhone(phone: String)
        fun startConfirmationBySms(phone: String)
        fun showErrorRes(@StringRes errorRes: Int)
        /**
         * After continueWithPhone the view can start phone-call or SMS confirmation, show an
         * error, or show this user-not-found dialog.
         */
        fun showUserNotExistDialog()
        fun showKeyboard()
        fun selectFindButton()
    }

    interface Presenter {
        fun onPhoneChanged(phone: String)
        fun continueWithPhone()
    }
}
