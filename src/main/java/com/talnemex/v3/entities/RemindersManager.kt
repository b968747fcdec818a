/*
 * Keeps track of which program events have calendar reminders. It caches event id to reminder id
 * in a 100-entry LRU cache, where -1 means the event was checked and has no reminder. Lookups use
 * the cache first and query the calendar only for ids it does not hold, then write the results
 * back. Adding and deleting first ask for calendar permissions through the last started activity.
 * They then update the cache and emit on updateSubject, so every observeEventsIdsWithReminders
 * stream recomputes. Without both calendar permissions, lookups return empty results.
 */
package com.talnemex.v3.entities

import android.Manifest
import android.content.Context
import android.util.LruCache
import com.talnemex.app.TvApplication
import com.talnemex.calendar.utils.CalendarEventsHelper
import com.talnemex.libcommonutils.PermissionUtil
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.ProgramEventInfoItem
import com.tbruyelle.rxpermissions.RxPermissions
import java.util.LinkedHashMap
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

object RemindersManager {
    /**
     * Stored in the cache to tell a checked event without a reminder apart from an unknown one,
     * for which the cache returns null.
     */
    private val noReminderId = -1L

    internal val appContext: Context by lazy { TvApplication.instance }
    private val updateSubject = PublishSubject.create<Unit>()
    internal val cache: LruCache<String?, Long?> by lazy { LruCache<String?, Long?>(100) }

    private fun isPermissionsGranted(): Boolean =
            PermissionUtil.hasPermission(appContext, Manifest.permission.WRITE_CALENDAR)
                    && PermissionUtil.hasPermission(appContext, Manifest.permission.READ_CALENDAR)

    /**
     * startWith makes the first computation run at subscription. Each later update restarts the
     * lookup, and switchMap drops any lookup still in flight.
     */
    fun observeEventsIdsWithReminders(events: List<ProgramEventInfoItem>): Observable<Set<String?>> =
            updateSubject
                    .startWith(Unit)
                    .observeOn(Schedulers.computation())
                    .switchMap {
                        getEventsIdsWithReminders(events).toObservable()
                    }

    internal fun getEventsIdsWithReminders(events: List<ProgramEventInfoItem>): Single<Set<String?>> {
        if(!isPermissionsGranted()) {
            return Single.just(setOf())
        }

        // Sizing so that events.size entries fit under the default 0.75 load factor. For example,
        // 30 events give 30 / 0.75 + 1 = 41, and the result is never below 16.
        val expectedSize = (events.size / 0.75f + 1).toInt().coerceAtLeast(16)

        // Every event is put in with its cached value, then entries with null are removed. What is
        // left holds cache hits, including -1 entries.
        val cachedEventIdsWithReminders = LinkedHashMap<String?, Long?>(expectedSize)
                .apply {
                    events.forEach {
                        put(it.id, getCachedEventReminderId(it.id))
                    }
                }
                .filterValues { it != null }

        // Events cached as -1 count as known, so only ids never seen before reach the calendar
        // query.
        val newEvents = events.filterNot { cachedEventIdsWithReminders.containsKey(it.id) }

        // The merged map drops -1 entries, and the keys that remain are the events with reminders.
        // For example, cache {a: 5, b: -1} and query {c: 7, d: -1} give {a, c}.
        return getRemindersByEventIdForced(newEvents)
                .doOnSuccess {
                    // A null reminder id is stored as -1 so the next lookup skips the calendar for
                    // that event.
                    it.forEach { (eventId, reminderId) ->
                        cache.put(eventId, reminderId ?: noReminderId)
                    }
                }
                .map { remindersByEventId ->
                    (cachedEventIdsWithReminders + remindersByEventId)
                            .filterValues { it != null && it != noReminderId }
                            .keys
                }
                .subscribeOn(Schedulers.computation())
    }

    fun addReminderAsync(event: ProgramEventInfoItem): Single<Boolean> =
            requestPermissions()
                    .observeOn(Schedulers.computation())
                    .map {
                        if(!it) {
                            false
                        } else {
                            val activity = LastStartedActivityLink.getActivity()
                            val eventInfo = createEventInfoItem(event)
                            val reminderId = CalendarEventsHelper.createReminder(activity, eventInfo)
                            // A failed creation is cached as -1. The emission makes every
                            // observing stream recompute.
                            cache.put(event.id, reminderId ?: noReminderId)
                            updateSubject.onNext(Unit)
                            return@map reminderId != null && reminderId != noReminderId
                        }
                    }

    fun deleteReminderAsync(event: ProgramEventInfoItem): Single<Boolean> =
            requestPermissions()
                    .observeOn(Schedulers.computation())
                    .flatMap { granted ->
                        if (!granted) {
                            Single.just(false)
                        } else {
                            // Deletes only a real reminder id. The cache entry is removed, so the
                            // next lookup asks the calendar again. The result is true even when no
                            // reminder was found.
                            getReminderIdAsync(event).map { reminderId ->
                                if (reminderId != null && reminderId != noReminderId) {
                                    CalendarEventsHelper.deleteReminder(appContext, reminderId)
                                }
                                cache.remove(event.id)
                                updateSubject.onNext(Unit)
                                true
                            }
                        }
                    }

    internal fun getReminderIdAsync(event: ProgramEventInfoItem): Single<Long?> {
        val cachedReminderId = getCachedEventReminderId(event.id)
        // A cache hit may be -1 and is returned as it is; callers compare against noReminderId.
        // Ids found through the calendar here are not written to the cache.
        return if(cachedReminderId != null) {
            Single.just(cachedReminderId)
        } else {
            if(!isPermissionsGranted()) {
                Single.just(null as Long?) // single in this case works as maybe
            } else {
                Single.fromCallable<Long?> {
                    CalendarEventsHelper.hasEvent(appContext, createEventInfoItem(event))
                }
                        .subscribeOn(Schedulers.computation())
            }
        }
    }

    private fun getCachedEventReminderId(eventId: String?): Long? = cache.get(eventId)

    private fun getRemindersByEventIdForced(events: List<ProgramEventInfoItem>): Single<Map<String?, Long?>> {
        return if(isPermissionsGranted() && events.isNotEmpty()) {
            // Runs on the subscriber's thread; getEventsIdsWithReminders subscribes on the
            // computation scheduler.
            Single.fromCallable<Map<String?, Long?>> {
                val remindersByEventId: Map<String?, Long?> =
                        CalendarEventsHelper.hasEvents(appContext, events.map { createEventInfoItem(it) }).associate { it.eventId to it.reminderId }
                // Events the calendar did not return are mapped to -1, so they are cached as
                // checked.
                val eventsWithoutReminder = events
                        .filterNot { remindersByEventId.containsKey(it.id) }
                        .associate { it.id to noReminderId }
                remindersByEventId + eventsWithoutReminder
            }
        } else {
            Single.just(emptyMap())
        }
    }

    /**
     * Without a started activity, nothing is asked and the result is false. A permission error
     * also becomes false.
     */
    private fun requestPermissions(): Single<Boolean> =
            LastStartedActivityLink
                    .getActivity()
                    ?.let {
                        RxPermissions(it)
                                .request(
                                        Manifest.permission.WRITE_CALENDAR,
                                        Manifest.permission.READ_CALENDAR
                                )
                                .onErrorReturn { false }
                                .toSingle()
                    }
                    ?: Single.just(false)

    internal fun createEventInfoItem(eventItem: ProgramEventInfoItem): CalendarEventsHelper.EventInfo {
        return CalendarEventsHelper.EventInfo(
                eventItem.name,
                eventItem.startAt,
                eventItem.endAt,
                eventItem.channelName,
                eventItem.channelId,
                "",
                eventItem.id
        )
    }
}
