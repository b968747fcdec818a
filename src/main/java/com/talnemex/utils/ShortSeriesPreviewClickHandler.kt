/*
 * Opens series details for a clicked preview item through the router that its factory's creator
 * holds.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortSeriesPreviewItem

class ShortSeriesPreviewClickHandler(private val outer: SeriesPreviewHolderFactory) : (ShortSeriesPreviewItem) -> Unit {
    override fun invoke(series: ShortSeriesPreviewItem) {
        outer.outer.router.showSeriesDetails(series.id)
    }
}
