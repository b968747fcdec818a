/*
 * Asks the router to show the player for a clicked watched episode, passing the wrapped item's
 * identity rather than an id.
 */
package com.talnemex.utils

import com.talnemex.v3.items.WatchedItem

class WatchedEpisodeClickHandler(private val outer: WatchedEpisodeHolderFactory) : (WatchedItem.Episode) -> Unit {
    override fun invoke(item: WatchedItem.Episode) {
        outer.outer.router.showPlayer(item.item.identity)
    }
}
