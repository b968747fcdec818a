/*
 * Binds a MatchInfoItem to a match card: start day and time, stage label, venue, both competitors'
 * flags, names and scores, and a catchup badge. Child views are found once at construction. The
 * two flag images get fixed transition keys in init and are returned by getTransitedViewList for
 * the click listener passed to the base holder.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.app.TvApplication
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.kotlin.extensions.view.transitionKey
import com.talnemex.leanback.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.widgets.BaseImageView

class MatchCardViewHolder(
        itemView: View,
        transitedItemClickListener: TransitedItemClickListener<in MatchInfoItem>?
) : TypedViewHolder<MatchInfoItem>(itemView, transitedItemClickListener) {
    companion object {
        private val dateFormat = android.text.format.DateFormat.getTimeFormat(TvApplication.getInstance())
    }

    private val time = itemView.findViewById<TextView>(R.id.time)
    private val group = itemView.findViewById<TextView>(R.id.group)
    private val stadium = itemView.findViewById<TextView>(R.id.stadium)
    private val firstFlag = itemView.findViewById<BaseImageView>(R.id.firstFlag)
    private val secondFlag = itemView.findViewById<BaseImageView>(R.id.secondFlag)
    private val firstScore = itemView.findViewById<TextView>(R.id.firstScore)
    private val secondScore = itemView.findViewById<TextView>(R.id.secondScore)

    private val firstPlayer = itemView.findViewById<TextView>(R.id.firstPlayer)
    private val secondPlayer = itemView.findViewById<TextView>(R.id.secondPlayer)
    private val catchupIcon = itemView.findViewById<ImageView>(R.id.catchupIcon)

    override fun getTransitedViewList() = listOf(firstFlag, secondFlag)

    init {
        CardFocusHelper(itemView)
        firstFlag.transitionKey = "firstFlag"
        secondFlag.transitionKey = "secondFlag"
    }

    override fun bind(item: MatchInfoItem) {
        itemView.setScreenBackgroundWhenFocused(item.banner)

        // Day of month and the time from the shared time format are combined through one string
        // resource.
        val dayOfMonth = UiDateHelper.getDayOfMonth(item.startAt)
        val startedAt = dateFormat.format(item.startAt)
        time.text = resources.getString(R.string.match_date_and_time, dayOfMonth, startedAt)
        firstFlag.setImageEntity(item.firstCompetitor?.flag)
        secondFlag.setImageEntity(item.secondCompetitor?.flag)
        firstPlayer.text = item.firstCompetitor?.name
        secondPlayer.text = item.secondCompetitor?.name
        group.text = item.stageLabel
        // A missing competitor or score gives an empty string instead of the text null.
        firstScore.text = item.firstCompetitor?.score?.toString().orEmpty()
        secondScore.text = item.secondCompetitor?.score?.toString().orEmpty()
        // A blank stadium shows only the city, even when the city is blank too, and a blank city
        // shows only the stadium. Otherwise both go into stadium_and_city, e.g. stadium "" with
        // city "Lyon" gives "Lyon".
        stadium.text = when {
            item.stadiumName.isBlank() -> item.cityName
            item.cityName.isBlank() -> item.stadiumName
            else -> resources.getString(R.string.stadium_and_city, item.stadiumName, item.cityName)
        }

        // A null event hides the icon, as does any type other than CATCHUP.
        catchupIcon.visible = item.event?.type == EventType.CATCHUP
    }
}
