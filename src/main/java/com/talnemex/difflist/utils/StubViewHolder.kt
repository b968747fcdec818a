package com.talnemex.difflist.utils

import android.view.View
import com.talnemex.difflist.TypedViewHolder

/**
 * Holder for items whose layout shows fixed content: binding changes nothing.
 */
class StubViewHolder<T>(itemView: View, onItemClickListener: ((T) -> Unit)? = null) :
    TypedViewHolder<T>(itemView, onItemClickListener) {
    override fun bind(item: T) {}
}
