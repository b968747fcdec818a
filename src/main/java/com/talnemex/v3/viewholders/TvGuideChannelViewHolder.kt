/*
 * Binds one channel row of the TV guide. The favorite markers and the logo are set directly, while
 * the channel's event list is handed to a TvGuideChannelHolder built once per view holder. Clicks
 * on the logo area report the currently bound channel. Event clicks go to the event view holders
 * that the nested holder registers, and selection changes are passed to that holder unchanged.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ImageView

import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.tv.guide.core.data.TvGuideChannel
import com.talnemex.tv.guide.smartphone.TvGuideChannelHolder
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.widgets.AspectFrameLayout
import com.talnemex.widgets.BaseImageView

class TvGuideChannelViewHolder(
    itemView: View,
    onChannelClick: (ShortChannelItem) -> Unit,
    onEventClick: (ProgramEventItem) -> Unit,
    onEventSelected: (ProgramEventItem?) -> Unit,
) : TypedViewHolder<TvGuideChannel<ShortChannelItem, ProgramEventItem>>(itemView) {

    private val favoriteLabel: ImageView = itemView.findViewById(R.id.favoriteLabel)
    private val favoriteLabelBackground: ImageView = itemView.findViewById(R.id.favoriteLabelBackground)
    private val logo = itemView.findViewById<BaseImageView>(R.id.logo)
    private val logoLayout: AspectFrameLayout = itemView.findViewById(R.id.logoLayout)
    /**
     * Pixel width from tv_grid_event_width, read once per view holder and passed to the nested
     * holder.
     */
    val eventItemWidth = resources.getDimensionPixelSize(R.dimen.tv_grid_event_width)

    /**
     * Its registerViewHolder lambda maps ProgramEventItem to TvGuideEventViewHolder with the
     * item_tv_guide_event layout, so every event click reaches onEventClick.
     */
    private val holder = TvGuideChannelHolder<ShortChannelItem, ProgramEventItem>(
        loading = itemView.findViewById(R.id.loading),
        unavailable = itemView.findViewById(R.id.unavailable),
        eventsList = itemView.findViewById(R.id.eventsList),
        onEventSelected = onEventSelected,
        eventItemWidth = eventItemWidth,
        registerViewHolder = {
            register<ProgramEventItem>(
                R.layout.item_tv_guide_event,
                defaultMaxRecycledViewCount
            ) { TvGuideEventViewHolder(it, onEventClick) }
        }
    )

    init {
        this.logoLayout.setOnClickListener {
            // The bound item is read at click time, so the click reports the channel from the
            // latest bind. When item is null, nothing is reported.
            item?.channel?.let(onChannelClick)
        }
    }

    override fun bind(item: TvGuideChannel<ShortChannelItem, ProgramEventItem>) {
        // The marker and its background share one visibility, driven by the channel's favorite
        // flag.
        favoriteLabel.setVisible(item.channel.favorite)
        favoriteLabelBackground.setVisible(item.channel.favorite)
        logo.setImageEntity(item.channel.icon)

        holder.show(item)
    }
}
