/*
 * Binds a continue-watching header item into a list row whose root view must itself be a TextView,
 * or the cast throws.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.items.ContinueWatchingHeader

class ContinueWatchingHeaderViewHolder(itemView: View) : TypedViewHolder<ContinueWatchingHeader>(itemView) {
    private val textView = itemView as TextView

    override fun bind(item: ContinueWatchingHeader) {
        textView.text = item.text
    }
}
