/*
 * Opens channel details for a clicked on-air channel by passing its id to the creating factory's
 * router.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortChannelItem

internal class OnAirChannelClick(val factory: OnAirChannelFactory) : ((ShortChannelItem) -> Unit) {
    override fun invoke(item: ShortChannelItem) {
        factory.router.showChannelDetails(item.id)
    }
}
