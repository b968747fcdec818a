package com.talnemex.features.iot

import com.talnemex.iot.interfaces.items.ConnectionItem
import com.talnemex.v3.items.PageItem
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The IoT things' pages for the main menu and their sensor blocks. This build holds no IoT hub
 * connection, so there are no IoT pages and a sensors block gives no segment.
 */
object IotManager {
    private val iotPages = BehaviorSubject.create(emptyList<PageItem>())

    fun observeIotPages(): Observable<List<PageItem>> = iotPages.distinctUntilChanged()

    /** Emits null (no segment) when no sensors of the connection are known. */
    fun loadSensorsCollection(connection: ConnectionItem, title: String): Observable<Any?> =
        Observable.just(null)
}
