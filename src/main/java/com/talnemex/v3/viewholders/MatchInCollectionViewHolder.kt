/*
 * Binds a match inside a collection row, choosing the preview, channel name, date text and date
 * icon from the item's event type and start time. Unlike the highlight holder, this one sets the
 * date icon on every bind because it depends on the item.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.widgets.BaseImageView

class MatchInCollectionViewHolder(
        itemView: View,
        onItemClick: (MatchInfoItem) -> Unit
) : TypedViewHolder<MatchInfoItem>(itemView, onItemClick) {

    private val preview = itemView.findViewById<BaseImageView>(R.id.preview)
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val match = itemView.findViewById<TextView>(R.id.match)
    private val date = itemView.findViewById<TextView>(R.id.date)

    override fun bind(item: MatchInfoItem) {
        // The banner comes first and the event preview is the fallback; both may be null.
        preview.setImageEntity(item.banner ?: item.event?.preview)
        name.text = item.title
        match.text = item.event?.channelName
        // The order matters: the catchup branch comes first, so a catchup that started today shows
        // the from-date text, not the today text.
        date.text = when {
            item.event?.type == EventType.CATCHUP -> resources.getString(R.string.from_date, UiDateHelper.getDayOfMonth(item.startAt))
            DateUtils.isToday(item.startAt.time) -> resources.getString(R.string.today)
            else -> UiDateHelper.getDayOfMonth(item.startAt)
        }
        // For any other type, null is passed so a reused row drops the icon of its previous item.
        date.setDrawablesResWithColor(when (item.event?.type) {
            EventType.CATCHUP -> R.drawable.ic_catchup
            EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_on
            else -> null
        }, textColors = date.textColors)
    }
}
