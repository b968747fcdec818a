/*
 * Extends the shared sign-in contract with sign-up and password-reset entry points and an optional
 * why-register sentence.
 */
package com.talnemex.v3.contract

import com.talnemex.utils.SentenceWithLinks

object SignInDefault {
    interface View : SignInBase.View {
        fun updateWhyRegisterSentence(sentence: SentenceWithLinks?)
    }

    interface Presenter : SignInBase.Presenter {
        fun startSignUpFlow()
        fun startPasswordResetFlow()
    }
}
