/*
 * Defines how a related-content screen and its presenter talk: state flows to the view, and scroll
 * events flow back.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.WithContentIdentity

object RelatedContent {
    interface View {
        fun renderState(state: State)
    }

    interface Presenter {
        fun onRelatedScrollNearToEnd()
    }

    /**
     * All defaults give an empty state with nothing selected.
     */
    data class State(
        val items: List<WithContentIdentity> = emptyList(),
        val currentItemId: String? = null,
        val nextEpisode: ShortEpisodeItem? = null
    )
}
