/*
 * Binds into the card's preview, name and marker views, found once when the holder is built.
 */
package com.talnemex.v3.holders

import android.view.View
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

/** Binds a watched movie's poster, name and marker into a continue-watching card. */
class WatchedMovieHolderInternal(view: View) : (WatchedItem.Movie) -> Unit {
    private val preview: BaseImageView = view.findViewById(R.id.preview)
    private val name: TextView = view.findViewById(R.id.name)
    private val marker: TextView = view.findViewById(R.id.marker)

    /**
     * Being a function type, the holder is called directly with the item; every call overwrites
     * all three views.
     */
    override fun invoke(item: WatchedItem.Movie) {
        preview.setImageEntity(item.item.poster)
        name.text = item.item.name
        item.item.marker.bind(marker)
    }
}
