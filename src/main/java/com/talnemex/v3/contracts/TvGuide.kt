/*
 * Declares the contract for a TV guide screen: the view renders one guide state of channels and
 * program events, and the presenter is told about scroll idleness, the visible channel range,
 * scroll targets by event or time, and requests to skip auto-scroll once.
 */
package com.talnemex.v3.contracts

import com.talnemex.tv.guide.core.data.TvGuideState
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem

import java.util.Date

object TvGuide {

    interface View {
        fun showState(mayOfflineState: MayOfflineState<TvGuideState<ShortChannelItem, ProgramEventItem>>)
    }

    interface Presenter {
        fun onTimelineScrollIdleStateChanged(idle: Boolean)
        fun onScrollChannelsIdleStateChanged(idle: Boolean)
        fun onScrollChannels(firstVisiblePosition: Int, lastVisiblePosition: Int)
        fun onChannelScrollToEvent(event: ProgramEventItem)
        fun onTimelineScrollTo(time: Date)
        fun disableAutoScrollOnce()
    }
}
