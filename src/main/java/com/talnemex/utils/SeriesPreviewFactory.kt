/*
 * Wraps each view in a VodViewHolder typed to ShortSeriesPreviewItem, with a new
 * SeriesPreviewClick that sends clicks through this factory's router; the Unit receiver is
 * ignored.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.VodViewHolder

internal class SeriesPreviewFactory(val router: Router) : (Unit, View) -> VodViewHolder<ShortSeriesPreviewItem> {
    override fun invoke(receiver: Unit, view: View) = VodViewHolder(view, SeriesPreviewClick(this))
}
