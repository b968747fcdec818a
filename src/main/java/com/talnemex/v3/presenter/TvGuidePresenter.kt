/*
 * Drives the TV guide screen by combining a channel list with per-channel program events and
 * pushing the resulting grid state to the view. ObserveTvGuideStateInteractor holds the guide
 * state and is fed by the view's channel and timeline scroll callbacks. It is wrapped by
 * InterruptObservingWhenOfflineInteractor, and the presenter subscribes to that wrapper only while
 * a view is attached. The channel source is supplied from outside through setChannelsInteractor.
 * The autoscrollEnabled flag, set by disableAutoScrollOnce and read on attach, decides whether the
 * timeline jumps to the current time.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.Ntp
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.tv.guide.core.ObserveTvGuideStateInteractor
import com.talnemex.tv.guide.core.data.TvGuideState
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.contracts.TvGuide
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.interactors.events.LoadEventsInteractor
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.RawEventItem
import com.talnemex.v3.items.ShortChannelItem
import java.util.Date

class TvGuidePresenter : MvpPresenter<TvGuide.View>(), TvGuide.Presenter {
    /**
     * The Ntp clock is read in two places: for each event conversion and for the initial timeline
     * position on attach.
     */
    private val ntp = Ntp.getInstance(applicationContext)

    private val tvGuideStateInteractor: ObserveTvGuideStateInteractor<ShortChannelItem, ProgramEventItem, RawEventItem> =
        ObserveTvGuideStateInteractor(
            EventsManager.cache,
            // Converts raw events of a channel into program items relative to the current server time
            { channel: ShortChannelItem, events: List<RawEventItem> ->
                val date = Date(ntp.currentTimeMillis)
                events.map { ProgramEventItem.fromRaw(it, channel, date) }
            },
            LoadEventsInteractor(),
            ConfigManager.getInstance().config.epgPageDaysBackward,
            ConfigManager.getInstance().config.epgPageDaysForward
        )

    /**
     * Observation goes through this wrapper, which is built from the state interactor plus
     * TvGuideState.empty(false) so that it is interrupted while offline.
     */
    private val observeState: InterruptObservingWhenOfflineInteractor<TvGuideState<ShortChannelItem, ProgramEventItem>> =
        InterruptObservingWhenOfflineInteractor(tvGuideStateInteractor, TvGuideState.empty(false))

    /**
     * Events are loaded through LoadEventsInteractor, but the channel list itself comes only from
     * the interactor passed in here.
     */
    fun setChannelsInteractor(interactor: ObservableInteractor<ItemsListState<ShortChannelItem>, NoParams>) {
        tvGuideStateInteractor.setChannelsListItemsStateInteractor(interactor)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The subscription is tied to the attach lifetime, and the safe call skips delivery if the
        // view is already gone.
        runWhileViewAttached(observeState.toTask { view?.showState(it) })

        // Suppression lasts for a single attach. For example, disableAutoScrollOnce then attach
        // gives no scroll and resets the flag to true, so the next attach scrolls to the current
        // time again.
        if (autoscrollEnabled) {
            onTimelineScrollTo(Date(ntp.currentTimeMillis))
        } else {
            autoscrollEnabled = true
        }
    }

    override fun onScrollChannelsIdleStateChanged(idle: Boolean) {
        tvGuideStateInteractor.onScrollStateChanged(idle)
    }

    override fun onScrollChannels(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        tvGuideStateInteractor.onScroll(firstVisiblePosition, lastVisiblePosition)
    }

    override fun onChannelScrollToEvent(event: ProgramEventItem) {
        // Only the event's start time is forwarded; the interactor positions by time rather than
        // by item.
        tvGuideStateInteractor.onChannelScrolledToEvent(event.startAt)
    }

    override fun onTimelineScrollTo(time: Date) {
        tvGuideStateInteractor.onTimelineScrolledTo(time)
    }

    override fun onTimelineScrollIdleStateChanged(idle: Boolean) {
        tvGuideStateInteractor.onTimelineScrollStateChanged(idle)
    }

    override fun disableAutoScrollOnce() {
        autoscrollEnabled = false
    }

    /**
     * Defaults to true, so the first attach always scrolls to the current time.
     */
    private var autoscrollEnabled = true
}
