package com.talnemex.v3.holders

import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.widgets.PlayerToolbarHolder

/**
 * The toolbar's add and remove favorites items: only channels and movies can be favorites, and an
 * unknown favorite state shows neither item.
 */
class PlayerToolbarFavoritesHolder(
    toolbar: PlayerToolbarHolder,
    onAddClick: () -> Unit,
    onRemoveClick: () -> Unit
) {
    private val addItem = toolbar.favoritesAdd.apply { addOnClickListener(onAddClick) }
    private val removeItem = toolbar.favoritesRemove.apply { addOnClickListener(onRemoveClick) }

    fun renderContent(content: PlayerScreen.Content<*>?) {
        val favorite = when (content) {
            is PlayerScreen.Content.Channel -> content.item.favorite
            is PlayerScreen.Content.Movie -> content.item.favorite
            else -> null
        }
        addItem.visible = favorite == false
        removeItem.visible = favorite == true
    }
}
