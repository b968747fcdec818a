/*
 * Saves the given PIN behind the fingerprint, passing FingerprintManager's Completable straight
 * through.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.utils.FingerprintManager
import rx.Completable

class SavePinWithFingerprintInteractor : CompletableInteractor<String> {
    override fun interact(params: String): Completable = FingerprintManager.savePinWithFingerprint(params)
}
