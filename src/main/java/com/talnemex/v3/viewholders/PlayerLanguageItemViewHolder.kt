package com.talnemex.v3.viewholders

import android.view.View
import android.widget.CheckedTextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.items.PlayerLanguageItem
import com.talnemex.v3.items.SelectableItem

/**
 * One audio or subtitle track of the language choice lists; the layout root is a CheckedTextView
 * checked for the selected track.
 */
class PlayerLanguageItemViewHolder(
    itemView: View,
    onItemClick: (SelectableItem<PlayerLanguageItem>) -> Unit
) : TypedViewHolder<SelectableItem<PlayerLanguageItem>>(itemView, onItemClick) {
    private val textView = itemView as CheckedTextView

    override fun bind(item: SelectableItem<PlayerLanguageItem>) {
        textView.text = item.item.title
        textView.isChecked = item.selected
    }
}
