package com.talnemex.v3.interactors.security

import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.utils.FingerprintManager
import rx.functions.Action0

/** After the PIN is dropped: the PIN saved for fingerprint goes too, and the security settings reload. */
internal object DropPinCompletedAction : Action0 {
    override fun call() {
        FingerprintManager.dropSavedPin()
        SecurityManager.onSecurityChanged()
    }
}
