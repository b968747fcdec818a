package com.talnemex.v3.entities

import com.talnemex.v3.items.ProgramEventInfoItem
import rx.Observable

/** Hooks the application sets for ItemsUpdater. */
object ItemsUpdaterSettings {
    /** Ids of the given events that have a reminder; null when reminders are not supported. */
    var observeEventsReminders: ((List<ProgramEventInfoItem>) -> Observable<Set<String>>)? = null
}
