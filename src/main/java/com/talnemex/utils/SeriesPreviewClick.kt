/*
 * Opens series details for a clicked preview by passing its id to the creating factory's router,
 * the same call poster clicks use.
 */
package com.talnemex.utils

import com.talnemex.v3.items.ShortSeriesPreviewItem

internal class SeriesPreviewClick(val factory: SeriesPreviewFactory) : ((ShortSeriesPreviewItem) -> Unit) {
    override fun invoke(item: ShortSeriesPreviewItem) {
        factory.router.showSeriesDetails(item.id)
    }
}
