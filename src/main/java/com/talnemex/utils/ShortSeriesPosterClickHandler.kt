/*
 * Opens series details for a clicked poster item through the router that its factory's creator
 * holds.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortSeriesPosterItem

class ShortSeriesPosterClickHandler(private val outer: SeriesPosterHolderFactory) : (ShortSeriesPosterItem) -> Unit {
    override fun invoke(series: ShortSeriesPosterItem) {
        outer.outer.router.showSeriesDetails(series.id)
    }
}
