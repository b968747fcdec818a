package com.talnemex.utils

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Whether the app works offline: the device has no connection, or a failure was seen that only
 * happens offline (onOfflineDetected). Such a detection lasts until the connection status next
 * changes.
 */
object OfflineModeManager {
    private val detected = BehaviorSubject.create(false)
    private var lastStatus: ConnectionStatus? = null

    /**
     * The current state, then each change.
     */
    fun observeOffline(): Observable<Boolean> = Observable.combineLatest(
        ConnectionManager.observeConnection().doOnNext { onStatus(it) },
        detected
    ) { status, offlineDetected -> status == ConnectionStatus.DISCONNECTED || offlineDetected }
        .distinctUntilChanged()

    fun isOffline(): Boolean {
        val status = ConnectionManager.getStatus()
        onStatus(status)
        return status == ConnectionStatus.DISCONNECTED || detected.value
    }

    fun onOfflineDetected() = detected.onNext(true)

    @Synchronized
    private fun onStatus(status: ConnectionStatus) {
        if (status != lastStatus) {
            val changed = lastStatus != null
            lastStatus = status
            if (changed && detected.value) detected.onNext(false)
        }
    }
}
