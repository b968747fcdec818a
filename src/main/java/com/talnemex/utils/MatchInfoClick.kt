/*
 * Opens the match for a clicked item by passing its id to the creating factory's router.
 */
package com.talnemex.utils

import com.talnemex.v3.items.MatchInfoItem

internal class MatchInfoClick(val factory: MatchInCollectionFactory) : ((MatchInfoItem) -> Unit) {
    override fun invoke(item: MatchInfoItem) {
        factory.router.showMatch(item.id)
    }
}
