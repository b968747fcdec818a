/*
 * Builds on-air channel view holders sized by the preview column count, and gives each one a
 * handler that opens channel details.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.viewholders.OnAirChannelViewHolder

class OnAirChannelHolderFactory(val outer: HorizontalAdapterCreator) : (Unit, View) -> OnAirChannelViewHolder {
    override fun invoke(unit: Unit, view: View): OnAirChannelViewHolder {
        DiffAdapterUtils.setWidthByColumnCount(view, R.integer.preview_span_count)
        return OnAirChannelViewHolder(view, ChannelClickHandler(this))
    }
}
