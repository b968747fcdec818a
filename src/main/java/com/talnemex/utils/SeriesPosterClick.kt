/*
 * Opens series details for a clicked poster by passing its id to the creating factory's router.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortSeriesPosterItem

internal class SeriesPosterClick(val factory: SeriesPosterFactory) : ((ShortSeriesPosterItem) -> Unit) {
    override fun invoke(item: ShortSeriesPosterItem) {
        factory.router.showSeriesDetails(item.id)
    }
}
