/*
 * Binds an audio show's poster, name and marker into item views that are looked up once, when the
 * holder is created. The click callback goes to the base holder.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortAudioshowItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

class AudioShowViewHolder(itemView: View, onItemClick: (ShortAudioshowItem) -> Unit) : TypedViewHolder<ShortAudioshowItem>(itemView, onItemClick) {
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val marker: TextView = itemView.findViewById(R.id.marker)

    override fun bind(item: ShortAudioshowItem) {
        poster.setImageEntity(item.poster)
        name.text = item.name
        // The marker's own bind extension decides what the marker view shows.
        item.marker.bind(marker)
    }
}
