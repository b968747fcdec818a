/*
 * Hosts one horizontal row within a list of rows: the nested ExtendedRecyclerView gets its
 * horizontal layout, end spacing and no change animation once, and each bind only pushes the row's
 * items into the supplied DiffAdapter, whose registered types decide how the entries are drawn.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import android.view.View

import com.talnemex.androidtv.extensions.addEndSpaceDecoration
import com.talnemex.androidtv.items.ItemsRow
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.leanback.R

class ItemsRowViewHolder<T : ItemsRow<*>>(itemView: View,
                                          val adapter: DiffAdapter
) : TypedViewHolder<T>(itemView) {
    private val list = itemView.findViewById<ExtendedRecyclerView>(R.id.list)

    init {
        with(list) {
            layoutManager = LinearLayoutManagerAndroidTv.horizontal(context)
            adapter = this@ItemsRowViewHolder.adapter
            addEndSpaceDecoration(this@ItemsRowViewHolder.resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))
            disableDefaultChangeAnimation()
        }
    }

    override fun bind(item: T) {
        adapter.showItems(item.items)
    }
}
