/*
 * Binds a header entry of the guided action list by showing its title in the text view. The row
 * sets no click handling of its own.
 */
package com.talnemex.androidtv.guided.holders

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.R
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.difflist.TypedViewHolder

class GuidedActionHeaderViewHolder(itemView: View) : TypedViewHolder<GuidedAction.Header>(itemView) {

    private val textView: TextView = itemView.findViewById(R.id.text)

    override fun bind(item: GuidedAction.Header) {
        textView.text = item.title
    }
}
