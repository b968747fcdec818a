/*
 * Changes the PIN through ApiUser using the old PIN, password and new PIN. When a PIN is already
 * saved for fingerprint use, it then passes the new PIN to SavePinWithFingerprintInteractor.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.items.ChangePinParams
import com.talnemex.v3.utils.FingerprintManager

import rx.Completable

class ChangePinInteractor : CompletableInteractor<ChangePinParams> {
    private val savePin = SavePinWithFingerprintInteractor()

    override fun interact(params: ChangePinParams): Completable {
        // This is checked once, when interact is called, not when the change request finishes.
        val needSavePinByFingerprint = FingerprintManager.hasSavedPin()
        return ApiUser()
                .changePinCode(params.oldPin, params.password, params.newPin)
                .flatMapCompletable { if (needSavePinByFingerprint) savePin.interact(params.newPin) else Completable.complete() }
    }
}
