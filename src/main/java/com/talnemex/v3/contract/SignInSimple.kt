/*
 * SMS password sign-in on top of the base contract: the view shows a license sentence, asks for
 * SMS permission and gates sending with a timer; the presenter requests and reads the code.
 */
package com.talnemex.v3.contract

import com.talnemex.utils.SentenceWithLinks

object SignInSimple {
    interface View : SignInBase.View {
        val sendPasswordTimer: CountdownTimer.View
        fun showLicenseSentence(sentence: SentenceWithLinks)
        fun requestSmsPermission()
        fun enableSendPassword()
        fun disableSendPassword()
    }

    interface Presenter : SignInBase.Presenter {
        fun onRequestSmsPermissionResult(result: Boolean)
        fun requestPasswordBySms()
        fun readSmsCode()
    }
}
