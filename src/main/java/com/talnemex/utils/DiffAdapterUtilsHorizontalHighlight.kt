/*
 * Highlight holder factory that sizes the item to preview_span_count columns, then builds a
 * HighlightItemViewHolder with a DiffAdapterUtilsHorizontalHighlightClick that holds this factory
 * and, through it, the adapter.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.viewholders.HighlightItemViewHolder

class DiffAdapterUtilsHorizontalHighlight(val outer: DiffAdapterUtilsHorizontalAdapter) : (Unit, View) -> HighlightItemViewHolder {
    override fun invoke(receiver: Unit, itemView: View): HighlightItemViewHolder {
        DiffAdapterUtils.setWidthByColumnCount(itemView, R.integer.preview_span_count)
        return HighlightItemViewHolder(itemView, DiffAdapterUtilsHorizontalHighlightClick(this))
    }
}
