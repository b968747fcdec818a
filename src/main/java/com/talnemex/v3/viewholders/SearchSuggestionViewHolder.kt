/*
 * Renders one search suggestion row, with the matched part of the title coloured, an optional
 * summary line and an icon. bind checks once whether the item's info is the top-match variant.
 * That single check drives the subtitle text, the icon padding, and whether the icon comes from
 * the match logo or a fixed drawable. highlightText is a helper that bind calls only for the
 * title.
 */
package com.talnemex.v3.viewholders

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.widgets.BaseImageView

class SearchSuggestionViewHolder(
    itemView: View,
    onItemClick: (SearchSuggestionItem) -> Unit
) : TypedViewHolder<SearchSuggestionItem>(itemView, onItemClick) {
    private val icon = itemView.findViewById<BaseImageView>(R.id.icon)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val subtitle = itemView.findViewById<TextView>(R.id.subtitle)

    override fun bind(item: SearchSuggestionItem) {
        title.text = highlightText(item.title, item.highlighted)

        val topMatchInfo = item.info as? SearchSuggestionItem.Info.TopMatch
        subtitle.setTextOrHide(topMatchInfo?.summary)

        // Padding is set again on every bind because view holders are reused, so a row that showed
        // a top match would otherwise keep its smaller padding.
        val padding =
            resources.getDimensionPixelOffset(if (topMatchInfo != null) R.dimen.small_textview_padding else R.dimen.item_padding)
        icon.setPadding(padding, padding, padding, padding)

        if (topMatchInfo != null) {
            icon.setImageEntity(topMatchInfo.logo)
        } else {
            // Local and Server each map to a fixed drawable, while any other non-top-match variant
            // yields null and no image resource is set.
            when (item.info) {
                SearchSuggestionItem.Info.Local -> R.drawable.ic_search_recent_history
                SearchSuggestionItem.Info.Server -> R.drawable.ic_search_server_suggestions
                else -> null
            }?.let { icon.setImageResource(it) }
        }
    }

    private fun highlightText(text: String, highlighted: String): CharSequence {
        // Both strings are lowercased, so the match ignores case, and only the first occurrence is
        // found. For example, "Real Madrid" with "mad" gives index 5, so characters 5 to 8 ("Mad")
        // are coloured. Blank text or a blank query gives -1, and the plain text is returned.
        val indexOfFromPos = if (text.isNotBlank() && highlighted.isNotBlank()) {
            text.toLowerCase().indexOf(highlighted.toLowerCase())
        } else {
            -1
        }

        return if (indexOfFromPos >= 0) {
            val spannable = SpannableStringBuilder(text)
            val color = ContextCompat.getColor(itemView.context, R.color.primary_text_color)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match outside the
            // coloured range.
            spannable.setSpan(
                ForegroundColorSpan(color),
                indexOfFromPos,
                indexOfFromPos + highlighted.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannable
        } else {
            text
        }
    }
}
