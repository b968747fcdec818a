package com.talnemex.v3.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ChannelDetailsInfoItem
import com.talnemex.widgets.BaseImageView

/** The channel's logo and name, with the add or remove favorite button that fits its state. */
class ChannelDetailsHeaderHolder(
    itemView: View,
    addToFavorites: () -> Unit,
    removeFromFavorites: () -> Unit
) {
    private val logo: BaseImageView = itemView.findViewById(R.id.logo)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val addFavorite: ImageView = itemView.findViewById(R.id.addBookmark)
    private val removeFavorite: ImageView = itemView.findViewById(R.id.removeBookmark)

    init {
        addFavorite.setOnClickListener { addToFavorites() }
        removeFavorite.setOnClickListener { removeFromFavorites() }
    }

    /** A null favorite (not known yet) shows neither button. */
    fun update(info: ChannelDetailsInfoItem, favorite: Boolean?) {
        logo.setImageEntity(info.logo)
        name.text = info.name
        addFavorite.setVisible(favorite == false)
        removeFavorite.setVisible(favorite == true)
    }
}
