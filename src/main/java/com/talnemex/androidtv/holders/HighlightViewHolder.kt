/*
 * Binds a match-highlight card: the preview image goes to the poster view, the title and match
 * name to the two text views, and onItemClick is handed to TypedViewHolder.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView

import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.widgets.BaseImageView

class HighlightViewHolder(itemView: View,
                          onItemClick: (MatchHighlightItem) -> Unit
) : TypedViewHolder<MatchHighlightItem>(itemView, onItemClick) {
    private val preview = itemView.findViewById<BaseImageView>(R.id.poster)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val subtitle = itemView.findViewById<TextView>(R.id.subtitle)

    init {
        // Attached once per view at construction, not in bind, so recycled views keep it.
        CardFocusHelper(itemView)
    }

    override fun bind(item: MatchHighlightItem) {
        preview.setImageEntity(item.preview)
        title.text = item.title
        subtitle.text = item.matchName
    }
}
