/*
 * Hands the sign-in view's password-resend countdown timer view to its bound child presenter.
 */
package com.talnemex.v3.presenter

import com.talnemex.v3.contract.CountdownTimer
import com.talnemex.v3.contract.SignInSimple

/**
 * Maps a sign-in view to its countdown timer view for use with bindChildTo.
 */
internal object CountdownTimerViewGetter : (SignInSimple.View) -> CountdownTimer.View {
    override fun invoke(signInView: SignInSimple.View) = signInView.sendPasswordTimer
}
