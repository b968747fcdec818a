package com.talnemex.v3.entities

import com.talnemex.tools.dev.menu.DevMenu
import com.talnemex.utils.BroadcastReceiverImpl
import rx.Observable
import rx.subjects.BehaviorSubject

/** Whether the developer menu is switched on, now and after every change. */
object DevMenuManager {
    private val enabled = BehaviorSubject.create(DevMenu.getInstance().isDevMenuEnabled)

    init {
        BroadcastReceiverImpl { enabled.onNext(DevMenu.getInstance().isDevMenuEnabled) }
            .register(DevMenu.ACTION_STATUS_CHANGED)
    }

    fun observeDevMenuEnabled(): Observable<Boolean> = enabled.distinctUntilChanged()
}
