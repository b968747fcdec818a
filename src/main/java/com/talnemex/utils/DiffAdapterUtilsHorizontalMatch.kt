/*
 * Match holder factory that sizes the item to preview_span_count columns, then builds a
 * MatchInCollectionViewHolder with a DiffAdapterUtilsHorizontalMatchClick that holds this factory
 * and, through it, the adapter.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.viewholders.MatchInCollectionViewHolder

class DiffAdapterUtilsHorizontalMatch(val outer: DiffAdapterUtilsHorizontalAdapter) : (Unit, View) -> MatchInCollectionViewHolder {
    override fun invoke(receiver: Unit, itemView: View): MatchInCollectionViewHolder {
        DiffAdapterUtils.setWidthByColumnCount(itemView, R.integer.preview_span_count)
        return MatchInCollectionViewHolder(itemView, DiffAdapterUtilsHorizontalMatchClick(this))
    }
}
