/*
 * Builds view holders for watched episodes, sized by the preview column count.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.continuewatching.WatchedItemViewHolder
import com.talnemex.v3.holders.WatchedEpisodeHolderInternal
import com.talnemex.v3.items.WatchedItem

class WatchedEpisodeHolderFactory(val outer: HorizontalAdapterCreator) : (Unit, View) -> WatchedItemViewHolder<WatchedItem.Episode> {
    override fun invoke(unit: Unit, view: View): WatchedItemViewHolder<WatchedItem.Episode> {
        DiffAdapterUtils.setWidthByColumnCount(view, R.integer.preview_span_count)
        // The episode-specific inner holder takes the same view as the outer holder, and the click
        // handler starts the player through the creator's router.
        return WatchedItemViewHolder(view, WatchedEpisodeHolderInternal(view), WatchedEpisodeClickHandler(this))
    }
}
