/*
 * Displays a TitleHeader as a text row with no click handler by copying its title into the title
 * view.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R

class TitleViewHolder(itemView: View) : TypedViewHolder<TitleHeader>(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.title)

    override fun bind(item: TitleHeader) {
        titleView.text = item.title
    }

}
