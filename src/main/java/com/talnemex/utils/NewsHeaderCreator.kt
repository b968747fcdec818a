/*
 * Builds a NewsHeaderViewHolder for a View, passing a callback made from this creator; the Unit
 * receiver goes unused.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.NewsHeaderViewHolder

internal class NewsHeaderCreator(
    val parent: SegmentsAdapterBlock
) : (Unit, View) -> NewsHeaderViewHolder {
    override fun invoke(receiver: Unit, it: View) = NewsHeaderViewHolder(
        it,
        newsHeaderCallback(this)
    )
}
