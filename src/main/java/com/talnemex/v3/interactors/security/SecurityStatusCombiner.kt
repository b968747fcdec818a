/*
 * Merges optional security settings with a fingerprint-enabled flag into one SecurityStatus. It is
 * shaped as an RxJava two-argument function, so it can serve as a zip or combineLatest combiner.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.v3.items.SecuritySettings
import com.talnemex.v3.items.SecurityStatus
import com.talnemex.v3.utils.FingerprintManager

import rx.functions.Func2

internal object SecurityStatusCombiner : Func2<SecuritySettings?, Boolean, SecurityStatus> {
    /**
     * A null settings value gives false for all three settings flags. Fingerprint availability is
     * read from FingerprintManager on every call.
     */
    override fun call(settings: SecuritySettings?, fingerprintEnabled: Boolean): SecurityStatus = SecurityStatus(
            pinEnabled = settings?.pinEnabled ?: false,
            parentalControlEnabled = settings?.parentalControlEnabled ?: false,
            parentalControlChangeSupported = settings?.parentalControlChangeSupported ?: false,
            fingerprintAvailable = FingerprintManager.isFingerprintAvailable(),
            fingerprintEnabled = fingerprintEnabled
    )
}
