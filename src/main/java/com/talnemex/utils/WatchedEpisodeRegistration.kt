/*
 * Builds continue-watching holders for watched episodes by pairing the generic watched-item holder
 * with an episode-specific internal holder over the same view.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.smartphone.screens.continuewatching.WatchedItemViewHolder
import com.talnemex.v3.holders.WatchedEpisodeHolderInternal
import com.talnemex.v3.items.WatchedItem

internal class WatchedEpisodeRegistration(
        private val outer: VerticalGridAdapterConfigurer
) : (Unit, View) -> WatchedItemViewHolder<WatchedItem.Episode> {
    override fun invoke(data: Unit, view: View): WatchedItemViewHolder<WatchedItem.Episode> {
        // A tap starts the player using the wrapped item's identity, whereas the movie variant
        // opens a details screen by id.
        return WatchedItemViewHolder(
                view = view,
                holderInternal = WatchedEpisodeHolderInternal(view),
                onItemClick = { outer.router.showPlayer(it.item.identity) }
        )
    }
}
