/*
 * Extends VodViewHolder for short movie items by adding a bookmark icon, tinted with the favorite
 * colour, to the name when the item is a favorite.
 */
package com.talnemex.v3.viewholders

import android.view.View
import androidx.core.content.ContextCompat
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.kotlin.extensions.view.setDrawablesWithColor
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortMovieItem

class MovieViewHolder<T : ShortMovieItem>(
        itemView: View,
        onItemClick: (T) -> Unit
) : VodViewHolder<T>(itemView, onItemClick) {

    override fun bind(item: T) {
        super.bind(item)
        if (item.favorite) {
            name.setDrawablesResWithColor(R.drawable.bookmark_full_small, textColors = ContextCompat.getColorStateList(name.context, R.color.favorite_star))
        } else {
            // The non-favorite branch must also set the drawables, because a recycled row may
            // still show the bookmark from a favorite it bound earlier.
            name.setDrawablesWithColor()
        }
    }
}
