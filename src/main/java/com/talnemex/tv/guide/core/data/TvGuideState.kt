package com.talnemex.tv.guide.core.data

import com.talnemex.difflist.WithId

/** The grid the TV guide shows: its channel rows, the selected time (epoch ms) and whether more channels are loading. */
data class TvGuideState<TChannel, TEvent>(
    val items: List<TvGuideChannel<TChannel, TEvent>>,
    val selectedTimestamp: Long,
    val isLoading: Boolean
) where TChannel : WithId {
    companion object {
        fun <TChannel : WithId, TEvent> empty(isLoading: Boolean) = TvGuideState<TChannel, TEvent>(emptyList(), 0L, isLoading)
    }
}
