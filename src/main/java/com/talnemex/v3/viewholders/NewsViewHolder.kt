/*
 * Binds a news row with its image, its title and a publication label giving the day and then the
 * time. The date view is hidden when the item has no publication time.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.NewsItem
import com.talnemex.widgets.BaseImageView
import java.util.Date

class NewsViewHolder(
        itemView: View,
        onItemClick: ((NewsItem) -> Unit)?
) : TypedViewHolder<NewsItem>(itemView, onItemClick) {

    private val textView = itemView.findViewById<TextView>(R.id.text)

    private val dateView = itemView.findViewById<TextView>(R.id.date)

    private val imageView = itemView.findViewById<BaseImageView>(R.id.image)

    override fun bind(item: NewsItem) {
        imageView.setImageEntity(item.preview)
        textView.text = item.title
        dateView.setTextOrHide(item.publishedAt?.let { makeDateLabel(it) })
    }

    /**
     * The today string is passed to getFormattedDay for that helper to use. The label is the day
     * text, then a comma and a space, then the time text from getFormattedTime.
     */
    private fun makeDateLabel(dateTime: Date): String =
            UiDateHelper.getFormattedDay(dateTime, context, R.string.today) +
                    ", " + UiDateHelper.getFormattedTime(dateTime, context)
}
