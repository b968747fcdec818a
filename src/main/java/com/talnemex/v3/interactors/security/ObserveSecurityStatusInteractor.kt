package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.SecurityStatus
import com.talnemex.v3.utils.FingerprintManager
import rx.Observable

/** The security flags, updated when the settings or the PIN saved for fingerprint change. */
class ObserveSecurityStatusInteractor : ObservableInteractor<SecurityStatus, NoParams> {
    override fun interact(params: NoParams): Observable<SecurityStatus> = Observable.combineLatest(
        SecurityManager.observeSecuritySettings(),
        FingerprintManager.observeHasSavedPin(),
        SecurityStatusCombiner
    )
}
