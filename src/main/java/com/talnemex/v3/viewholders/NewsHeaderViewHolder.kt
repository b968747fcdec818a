/*
 * Shows a news section header with the collection name and a More button that is visible only when
 * the header has more. The click listener is set once in init and reads whichever item is bound at
 * click time.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.ShortCollectionItem

class NewsHeaderViewHolder(
        itemView: View,
        onMoreClick: (ShortCollectionItem) -> Unit
) : TypedViewHolder<NewsHeader>(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.title)
    private val more = itemView.findViewById<Button>(R.id.more)

    init {
        // Does nothing while no item is bound.
        more.setOnClickListener { item?.collection?.let(onMoreClick) }
    }

    override fun bind(item: NewsHeader) {
        title.text = item.collection.name
        more.setVisible(item.hasMore)
    }
}
