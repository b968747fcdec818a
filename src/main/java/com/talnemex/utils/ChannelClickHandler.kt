/*
 * Opens the details of a clicked channel, reaching the router through its holder factory's
 * creator.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortChannelItem

class ChannelClickHandler(private val outer: OnAirChannelHolderFactory) : (ShortChannelItem) -> Unit {
    override fun invoke(event: ShortChannelItem) {
        outer.outer.router.showChannelDetails(event.id)
    }
}
