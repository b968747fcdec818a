/*
 * Contract for confirming a password reset by SMS code: the view prepares code reading
 * asynchronously through an RxJava Single, runs the resend countdown and button, and passes phone
 * and code onward.
 */
package com.talnemex.v3.contract

import androidx.annotation.StringRes
import rx.Single

object ResetPasswordConfirmBySmsScreen {
    interface View {
        fun prepareSmsCodeRead(): Single<Boolean>
        fun setEnabledResendButton(enable: Boolean)
        fun setSecondsToResend(seconds: Long)
        fun goToPasswordInput(phone: String, code: String)
        fun showErrorRes(@StringRes errorRes: Int)
    }

    interface Presenter {
        fun sendCode(code: String)
        fun resendCode()
    }
}
