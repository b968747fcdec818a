/*
 * Contract for entering a new password after a reset: the presenter receives each edit, can push
 * text back through showPassword, and returns to sign-in.
 */
package com.talnemex.v3.contract

import androidx.annotation.StringRes

object ResetPasswordEnterNewScreen {
    interface View {
        fun showPassword(password: String)
        fun goToSignIn(phone: String)
        fun showErrorRes(@StringRes errorRes: Int)
    }

    interface Presenter {
        fun onPasswordChanged(password: String)
        fun setNewPassword()
    }
}
