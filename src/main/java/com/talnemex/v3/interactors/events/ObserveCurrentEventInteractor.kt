/*
 * Tracks the event airing on the current channel at a moment shifted from NTP time, and rechecks
 * it every minute. Callers push the channel through onContentChanged and the offset through
 * onOffsetFromNowChanged. Both subjects are combined with a one-minute timer, and switchMap drops
 * the previous lookup whenever the channel or time changes. Nothing is emitted until
 * onContentChanged is called once, because the channel subject starts empty.
 */
package com.talnemex.v3.interactors.events

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EpgInfo
import com.talnemex.v3.items.RawEventItem

import java.util.Date
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.functions.Func2
import rx.subjects.BehaviorSubject

class ObserveCurrentEventInteractor : ObservableInteractor<RawEventItem?, NoParams> {

    private var lastEvent: RawEventItem? = null
    private val channelIdSubject: BehaviorSubject<String?> = BehaviorSubject.create()
    /**
     * The offset is added to currentTimeMillis, so it is in milliseconds; 0 means now.
     */
    private val offsetFromNowSubject: BehaviorSubject<Int> = BehaviorSubject.create(0)
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun interact(params: NoParams): Observable<RawEventItem?> =
        Observable.combineLatest(
            channelIdSubject
                .distinctUntilChanged(),
            Observable.combineLatest(
                offsetFromNowSubject
                    .distinctUntilChanged(),
                Observable.interval(
                    0,
                    1,
                    TimeUnit.MINUTES
                ),
                Func2 { offset: Int, _: Long ->
                    Date(ntp.currentTimeMillis + offset)
                }
            )
                .distinctUntilChanged(),
            Func2 { channelId: String?, time: Date -> channelId to time }
        )
            .onBackpressureLatest()
            .switchMap { (channelId, time) ->
                if (channelId == null) {
                    // With no channel, null is emitted so that subscribers see no current event.
                    Observable.just<RawEventItem?>(null)
                } else {
                    loadEvent(channelId, time).doOnNext { lastEvent = it }
                }
            }
            .distinctUntilChanged()

    private fun loadEvent(channelId: String, time: Date): Observable<RawEventItem?> =
        EventsManager.observeAndFetchEventsByTime(listOf(channelId), time)
            .map { (it[channelId] as? EpgInfo.Loaded)?.event }

    fun onContentChanged(content: ContentIdentity?) {
        // Content of any other type, or null content, clears the channel.
        channelIdSubject.onNext(content?.takeIf { it.type == ContentIdentity.Type.CHANNEL }?.id)
    }

    fun onOffsetFromNowChanged(offsetFromNow: Int) {
        offsetFromNowSubject.onNext(offsetFromNow)
    }

}
