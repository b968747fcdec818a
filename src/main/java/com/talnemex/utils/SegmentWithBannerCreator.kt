/*
 * Builds a SegmentWithBannerViewHolder from a View, the parent's router and a callback made from
 * this creator.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.SegmentWithBannerViewHolder

internal class SegmentWithBannerCreator(
    val parent: SegmentsAdapterBlock
) : (Unit, View) -> SegmentWithBannerViewHolder {
    override fun invoke(receiver: Unit, it: View) = SegmentWithBannerViewHolder(
        it,
        parent.router,
        segmentWithBannerCallback(this)
    )
}
