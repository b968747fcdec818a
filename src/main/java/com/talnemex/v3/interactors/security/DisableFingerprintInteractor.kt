/*
 * Nothing is dropped until the Completable is subscribed, each subscription drops again, and an
 * exception from dropSavedPin reaches the subscriber as an error.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.utils.FingerprintManager
import rx.Completable

/** Forgets the PIN saved for fingerprint sign-in. */
class DisableFingerprintInteractor : CompletableInteractor<NoParams> {
    override fun interact(params: NoParams): Completable = Completable.fromAction { FingerprintManager.dropSavedPin() }
}
