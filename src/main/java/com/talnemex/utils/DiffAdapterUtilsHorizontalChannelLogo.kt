/*
 * Channel logo holder factory that sizes the item to icon_span_count columns, then builds a
 * ChannelLogoHorizontalViewHolder whose click handler holds this factory so it can reach the
 * adapter's router.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.viewholders.ChannelLogoHorizontalViewHolder

class DiffAdapterUtilsHorizontalChannelLogo(val outer: DiffAdapterUtilsHorizontalAdapter) : (Unit, View) -> ChannelLogoHorizontalViewHolder {
    override fun invoke(receiver: Unit, itemView: View): ChannelLogoHorizontalViewHolder {
        DiffAdapterUtils.setWidthByColumnCount(itemView, R.integer.icon_span_count)
        return ChannelLogoHorizontalViewHolder(itemView, DiffAdapterUtilsHorizontalChannelClick(this))
    }
}
