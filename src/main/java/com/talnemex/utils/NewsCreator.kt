/*
 * Builds a NewsViewHolder for a View, with a callback made from this creator.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.viewholders.NewsViewHolder

internal class NewsCreator(
    val parent: SegmentsAdapterBlock
) : (Unit, View) -> NewsViewHolder {
    override fun invoke(receiver: Unit, it: View) = NewsViewHolder(
        it,
        newsCallback(this)
    )
}
