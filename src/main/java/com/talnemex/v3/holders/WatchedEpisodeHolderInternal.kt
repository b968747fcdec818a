package com.talnemex.v3.holders

import android.view.View
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

/**
 * Binds a watched episode into a continue-watching card: series name as title, the season and
 * episode label (or the episode name where no label is shown) as info.
 */
class WatchedEpisodeHolderInternal(view: View) : (WatchedItem.Episode) -> Unit {
    private val preview: BaseImageView = view.findViewById(R.id.preview)
    private val name: TextView = view.findViewById(R.id.name)
    private val info: TextView = view.findViewById(R.id.info)
    private val marker: TextView = view.findViewById(R.id.marker)

    override fun invoke(item: WatchedItem.Episode) {
        val episode = item.item
        preview.setImageEntity(episode.preview)
        name.text = episode.seriesName
        info.text = episode.numberLabel(info.context) ?: episode.name
        episode.marker.bind(marker)
    }
}
