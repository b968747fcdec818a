/*
 * Exposes FingerprintManager.getPinWithFingerprint as a parameterless ObservableInteractor, so
 * callers get FingerprintManager.Result values through the shared interactor interface.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.utils.FingerprintManager

import rx.Observable

class ObservePinByFingerprintInteractor : ObservableInteractor<FingerprintManager.Result, NoParams> {
    override fun interact(params: NoParams): Observable<FingerprintManager.Result> = FingerprintManager.getPinWithFingerprint()
}
