package com.talnemex.smartphone.features.radio.holders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.features.radio.RadioStation
import com.talnemex.smartphone.R
import com.talnemex.widgets.BaseImageView

/** A radio station in the audio card layout: its logo and name; stations carry no marker. */
class RadioStationViewHolder(itemView: View, onItemClick: (RadioStation) -> Unit) : TypedViewHolder<RadioStation>(itemView, onItemClick) {
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val marker: TextView = itemView.findViewById(R.id.marker)

    override fun bind(item: RadioStation) {
        poster.setImageEntity(item.logo)
        name.text = item.name
        marker.visibility = View.GONE
    }
}
