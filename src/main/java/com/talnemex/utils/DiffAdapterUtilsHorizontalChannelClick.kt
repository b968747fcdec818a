/*
 * Opens channel details for the clicked channel's id through the router reached via the logo
 * factory and its adapter.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortChannelItem

class DiffAdapterUtilsHorizontalChannelClick(val outer: DiffAdapterUtilsHorizontalChannelLogo) : (ShortChannelItem) -> Unit {
    override fun invoke(channel: ShortChannelItem) = outer.outer.router.showChannelDetails(channel.id)
}
