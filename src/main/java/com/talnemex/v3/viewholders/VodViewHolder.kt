/*
 * Binds a short VOD card with its name, an info line, a poster, catalog and studio logos, and a
 * marker. The class is open and generic over the ShortVodItem subtype, so subclasses keep a click
 * callback typed to their own item. name and info are protected so subclasses can change them
 * after calling bind.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView

import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.ShortVodItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

open class VodViewHolder<T : ShortVodItem>(itemView: View, onItemClick: (T) -> Unit) : TypedViewHolder<T>(itemView, onItemClick) {
    protected val name: TextView = itemView.findViewById(R.id.name)
    protected val info: TextView = itemView.findViewById(R.id.info)
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val catalogLogo: BaseImageView = itemView.findViewById(R.id.catalogLogo)
    private val studioLogo: BaseImageView = itemView.findViewById(R.id.studioLogo)
    private val markerView: TextView = itemView.findViewById(R.id.marker)

    override fun bind(item: T) {
        name.text = item.name
        // A boolean resource picks between the first genre and the formatted release date. A
        // missing release date sets empty text, which replaces any text left from an earlier bind.
        info.text = if (resources.getBoolean(R.bool.show_genre_instead_release_date)) {
            item.firstGenre
        } else {
            item.releaseDate?.let { UiDateHelper.getFullDateWithYearAndMonthNumber(it) } ?: ""
        }
        preview.setImageEntity(item.poster)
        catalogLogo.setImageEntity(item.catalogLogo)
        studioLogo.setImageEntity(item.studioLogo)
        item.marker.bind(markerView)
    }
}
