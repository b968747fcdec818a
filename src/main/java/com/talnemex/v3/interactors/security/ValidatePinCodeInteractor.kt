/*
 * Delegates to PinVerificationManager.verifyPin with no check or mapping of its own, so its result
 * and errors pass through unchanged.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.PinVerificationManager
import rx.Single

/** True when the server accepts the PIN. */
class ValidatePinCodeInteractor : SingleInteractor<Boolean, String> {
    override fun interact(params: String): Single<Boolean> = PinVerificationManager.verifyPin(params)
}
