/*
 * Turns a paged channel list plus cached, lazily fetched events into a stream of TV guide grid
 * states. interact switches to the current channel list interactor whenever
 * setChannelsListItemsStateInteractor replaces it, and turns each list state into a grid with no
 * events. While the list scroll is idle, the visible channels are then filled from eventsCache for
 * the selected time. Once the timeline scroll is idle, cacheFetcher is also asked for events
 * around that time. UI callbacks push into BehaviorSubjects that drive these stages, and onScroll
 * also requests incremental loading near the list end.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.tv.guide.core.data.EventsParams
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.core.data.TvGuideState
import java.util.Date
import kotlin.Pair
import kotlin.ranges.LongRange
import rx.Observable
import rx.subjects.BehaviorSubject

class ObserveTvGuideStateInteractor<TChannel : WithId, TEvent : WithId, TRawEvent : WithId>(
    private val eventsCache: EventsCache<TRawEvent>,
    convertRawEvents: (TChannel, List<TRawEvent>) -> List<TEvent>,
    loadEventsInteractor: SingleInteractor<List<TRawEvent>, EventsParams>,
    daysBackward: Int,
    daysForward: Int
) : ObservableInteractor<TvGuideState<TChannel, TEvent>, NoParams> {
    private var observeChannelsList: ObservableInteractor<ItemsListState<TChannel>, NoParams>? = null
    /**
     * Served when no interactor is set, and re-emitted with isLoading false when the list stream
     * fails.
     */
    private var lastChannelListState: ItemsListState<TChannel> = ItemsListState.empty(false)
    private val convertRawEvents: (channel: TChannel, events: List<TRawEvent>) -> List<TEvent> =
        { channel, events -> convertRawEvents(channel, events) }
    private var scrollNearToEndHandler: CanHandleScrollNearToEnd? = null
    /**
     * Reset to 0 on interactor replacement so onScroll cannot request more pages until the new
     * list emits.
     */
    private var lastChannelsListSize = 0
    /**
     * Computed once from the clock at construction, so the loaded window does not move while this
     * instance lives.
     */
    private val timeRange = timeRange(daysBackward, daysForward)
    private val cacheFetcher =
        EventsCacheFetcher(loadEventsInteractor, eventsCache, timeRange.start, timeRange.endInclusive)
    /**
     * The seeded subjects let combineLatest and switchMap emit straight away.
     */
    private val scrollIdleSubject = BehaviorSubject.create<Boolean>(true)
    private val visibleItemsSubject = BehaviorSubject.create<Pair<Int, Int>>(Pair(0, 0))
    private val selectedTimeSubject = BehaviorSubject.create<Date>(Date())
    private val timelineScrollIdleSubject = BehaviorSubject.create<Boolean>(true)
    /**
     * Unseeded, so interact emits nothing until setChannelsListItemsStateInteractor is called.
     */
    private val channelsListInteractorChangesSubject = BehaviorSubject.create<Any>()

    fun setChannelsListItemsStateInteractor(interactor: ObservableInteractor<ItemsListState<TChannel>, NoParams>) {
        observeChannelsList = interactor
        scrollNearToEndHandler = interactor as? CanHandleScrollNearToEnd
        lastChannelsListSize = 0
        channelsListInteractorChangesSubject.onNext(Any())
    }

    // Resubscribes to the channels list each time its interactor is replaced
    override fun interact(params: NoParams): Observable<TvGuideState<TChannel, TEvent>> =
        channelsListInteractorChangesSubject.switchMap {
            (observeChannelsList?.interact(params)
                ?.doOnNext { lastChannelListState = it }
                ?.onErrorReturn { lastChannelListState = lastChannelListState.copy(isLoading = false); lastChannelListState }
                ?: Observable.just(lastChannelListState))
                .mapChannelsList()
        }

    /**
     * Emits false at once, then true once the timeline is idle, after the fetch has been started;
     * first() limits this to a single fetch per selected time.
     */
    private fun fetchEventsWhenIdle(
        channels: List<TChannel>,
        time: Date
    ): Observable<Boolean> =
        timelineScrollIdleSubject
            .onBackpressureDrop()
            .filter { it }
            .first()
            .doOnNext {
                cacheFetcher.fetchEventsAroundTime(channels.map { channel -> channel.id }, time)
            }
            .startWith(false)

    /**
     * Channels start with null events and selectedPosition, and the selected time starts at 0.
     */
    private fun ItemsListState<TChannel>.convertToGridState(): TvGuideState<TChannel, TEvent> =
        items.mapNotNull { it as? TChannel }.map { TvGuideChannel<TChannel, TEvent>(it, null, null) }.let { channels ->
            TvGuideState(channels, 0L, isLoading)
        }

    private fun applyTimeAndEvents(
        state: TvGuideState<TChannel, TEvent>,
        eventsByChannel: Map<String, List<TRawEvent>>,
        selectedTime: Date
    ): TvGuideState<TChannel, TEvent> {
        // Outside of the loaded time range channels get an empty events list instead of staying unchanged
        val emptyEventList = if (timeRange.contains(selectedTime.time)) null else emptyList<TRawEvent>()
        return TvGuideState(
            state.items.map { channel ->
                copyWithEvents(channel, eventsByChannel[channel.channel.id] ?: emptyEventList, selectedTime)
            },
            selectedTime.time,
            state.isLoading
        )
    }

    private fun copyWithEvents(
        channel: TvGuideChannel<TChannel, TEvent>,
        eventsList: List<TRawEvent>?,
        selectedTime: Date
    ): TvGuideChannel<TChannel, TEvent> =
        eventsList?.let { events ->
            channel.copy(
                events = convertRawEvents(channel.channel, events),
                selectedPosition = eventsCache.findNearestEventPosition(events, selectedTime)
            )
        } ?: channel

    /**
     * While the list is loading, a single empty list means only the timestamp is refreshed.
     */
    private fun observeChannelsToFillEvents(state: TvGuideState<TChannel, TEvent>): Observable<List<TChannel>> = if (state.isLoading) {
        Observable.just(emptyList())
    } else {
        val channels = state.items.map { it.channel }
        Observable.combineLatest(
            scrollIdleSubject.onBackpressureLatest().distinctUntilChanged(),
            visibleItemsSubject.onBackpressureLatest().distinctUntilChanged(),
            { isIdle, range ->
                if (isIdle) {
                    // The range is inclusive, so (3, 7) keeps indices 3 to 7, which is five
                    // channels. Bounds past the list size simply match nothing.
                    channels.filterIndexed { index, _ -> index in range.first..range.second }
                } else {
                    emptyList<TChannel>()
                }
            }
        )
    }

    fun onScroll(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        // With 50 channels, a last visible position of 48 gives 50 - 48 = 2 ≤ 2 and requests more,
        // while 47 gives 3 and does not.
        if (lastChannelsListSize > 0 &&
            lastChannelsListSize - lastVisiblePosition <= incrementalLoadingOffset
        ) {
            scrollNearToEndHandler?.handleScrollNearToEnd()
        }
        visibleItemsSubject.onNext(Pair(firstVisiblePosition, lastVisiblePosition))
    }

    fun onScrollStateChanged(idle: Boolean) {
        scrollIdleSubject.onNext(idle)
    }

    fun onChannelScrolledToEvent(eventStartTime: Date) {
        selectedTimeSubject.onNext(eventStartTime)
    }

    fun onTimelineScrolledTo(time: Date) {
        selectedTimeSubject.onNext(time)
    }

    fun onTimelineScrollStateChanged(idle: Boolean) {
        timelineScrollIdleSubject.onNext(idle)
    }

    /**
     * Keeps the channels and their events as they are, only moving the timestamp.
     */
    private fun TvGuideState<TChannel, TEvent>.updateSelectedTimestamp(): Observable<TvGuideState<TChannel, TEvent>> =
        selectedTimeSubject.onBackpressureDrop().map { timestamp ->
            TvGuideState(items, timestamp.time, isLoading)
        }

    private fun Observable<ItemsListState<TChannel>>.mapChannelsList(): Observable<TvGuideState<TChannel, TEvent>> = map { channels ->
        lastChannelsListSize = channels.items.size
        channels.convertToGridState()
    }.switchMap { state ->
        observeChannelsToFillEvents(state).switchMap { channels ->
            if (channels.isEmpty()) {
                state.updateSelectedTimestamp()
            } else {
                // Each new selected time cancels the previous fetch wait and starts another. Both
                // emissions of fetchEventsWhenIdle rebuild the grid from eventsCache, first before
                // and then after the fetch request.
                selectedTimeSubject.onBackpressureDrop().switchMap { selectedTime ->
                    fetchEventsWhenIdle(channels, selectedTime).map {
                        applyTimeAndEvents(state, eventsCache.loadEvents(channels, selectedTime, timeRange), selectedTime)
                    }
                }
            }
        }
    }

    companion object {
        private const val incrementalLoadingOffset = 2

        /**
         * For example, daysBackward 1 and daysForward 2 give a start from day offset -1 to day
         * offset 3 relative to now. The extra day lets the whole last forward day fall inside the
         * range, and endTime itself is included.
         */
        fun timeRange(daysBackward: Int, daysForward: Int): LongRange {
            val time = System.currentTimeMillis()
            val startTime = TvGuideUtils.getDayStartTime(-daysBackward, time)
            val endTime = TvGuideUtils.getDayStartTime(daysForward + 1, time)

            return (startTime..endTime)
        }
    }
}
