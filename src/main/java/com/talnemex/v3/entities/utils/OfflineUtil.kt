package com.talnemex.v3.entities.utils

import com.talnemex.utils.OfflineModeManager
import rx.Observable

object OfflineUtil {
    /** Whether the app is in offline mode, as OfflineModeManager reports it. */
    fun observeOffline(): Observable<Boolean> = OfflineModeManager.observeOffline()
}
