/*
 * Builds poster-sized series view holders for a horizontal list, and gives each one a click
 * handler that opens series details.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.viewholders.VodViewHolder

class SeriesPosterHolderFactory(val outer: HorizontalAdapterCreator) : (Unit, View) -> VodViewHolder<ShortSeriesPosterItem> {
    override fun invoke(unit: Unit, view: View): VodViewHolder<ShortSeriesPosterItem> {
        DiffAdapterUtils.setWidthByColumnCount(view, R.integer.poster_span_count)
        // The handler keeps this factory so it can reach the router.
        return VodViewHolder(view, ShortSeriesPosterClickHandler(this))
    }
}
