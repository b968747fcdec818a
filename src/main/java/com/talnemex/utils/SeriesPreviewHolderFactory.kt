/*
 * Builds preview-sized series view holders for a horizontal list, and gives each one a click
 * handler that opens series details.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.viewholders.VodViewHolder

class SeriesPreviewHolderFactory(val outer: HorizontalAdapterCreator) : (Unit, View) -> VodViewHolder<ShortSeriesPreviewItem> {
    override fun invoke(unit: Unit, view: View): VodViewHolder<ShortSeriesPreviewItem> {
        DiffAdapterUtils.setWidthByColumnCount(view, R.integer.preview_span_count)
        // The handler keeps this factory so it can reach the router.
        return VodViewHolder(view, ShortSeriesPreviewClickHandler(this))
    }
}
