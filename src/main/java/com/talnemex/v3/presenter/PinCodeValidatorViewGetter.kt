/*
 * Hands the security view's PIN code validator view to its bound child presenter.
 */
package com.talnemex.v3.presenter

import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.contract.Security

/**
 * Maps a security view to its validator view for use with bindChildTo.
 */
internal object PinCodeValidatorViewGetter : (Security.View) -> PinCodeValidator.View {
    override fun invoke(securityView: Security.View) = securityView.pinCodeValidatorView
}
