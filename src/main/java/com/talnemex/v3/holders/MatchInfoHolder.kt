/*
 * Fills a match card from a MatchInfoItem on each update call, overwriting every field.
 * Competitors go through one shared helper, and the score appears only when both sides have one.
 * The reminder toggle depends on the item's optional event: its icon shows whether a reminder
 * exists, and a click hands that event to the caller's callback.
 */
package com.talnemex.v3.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.MatchCompetitorItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.widgets.BaseImageView

/**
 * A match card: title, stage, time and stadium, both competitors with flag and score, and a
 * reminder toggle shown only while the match's broadcast is still to come.
 */
class MatchInfoHolder(view: View, private val onReminderClick: (ProgramEventInfoItem) -> Unit) {
    private val title: TextView = view.findViewById(R.id.title)
    private val stage: TextView = view.findViewById(R.id.stage)
    private val date: TextView = view.findViewById(R.id.date)
    private val stadium: TextView = view.findViewById(R.id.stadium)
    private val firstName: TextView = view.findViewById(R.id.firstCompetitorName)
    private val firstFlag: BaseImageView = view.findViewById(R.id.firstCompetitorFlag)
    private val secondName: TextView = view.findViewById(R.id.secondCompetitorName)
    private val secondFlag: BaseImageView = view.findViewById(R.id.secondCompetitorFlag)
    private val score: TextView = view.findViewById(R.id.score)
    private val reminder: ImageView = view.findViewById(R.id.reminder)

    fun update(item: MatchInfoItem) {
        title.text = item.title
        stage.setTextOrHide(item.stageLabel)
        // The day of the month and the time, joined by a space, both from startAt.
        date.text = "${UiDateHelper.getDayOfMonth(item.startAt)} ${UiDateHelper.getFormattedTime(item.startAt, date.context)}"
        // Empty parts are dropped before joining: stadium "Arena" with an empty city gives
        // "Arena", and both empty gives an empty string.
        stadium.setTextOrHide(listOf(item.stadiumName, item.cityName).filter { it.isNotEmpty() }.joinToString(", "))
        bindCompetitor(item.firstCompetitor, firstName, firstFlag)
        bindCompetitor(item.secondCompetitor, secondName, secondFlag)
        val first = item.firstCompetitor?.score
        val second = item.secondCompetitor?.score
        // Scores 2 and 1 give "2 : 1"; if either score is null, null is passed and neither number
        // is shown.
        score.setTextOrHide(if (first != null && second != null) "$first : $second" else null)
        val event = item.event
        // A past event, or no event at all, hides the toggle.
        reminder.setVisible(event != null && event.isFuture)
        // When the event is null, the old icon and listener stay on the view, but it is hidden by
        // the line above.
        if (event != null) {
            reminder.setImageResource(if (event.hasReminder) R.drawable.ic_reminder_on else R.drawable.ic_reminder_off)
            // The listener captures this update's event, so a click always refers to the last
            // bound match.
            reminder.setOnClickListener { onReminderClick(event) }
        }
    }

    /**
     * A null competitor clears the name and passes a null image entity for the flag.
     */
    private fun bindCompetitor(competitor: MatchCompetitorItem?, name: TextView, flag: BaseImageView) {
        name.text = competitor?.name
        flag.setImageEntity(competitor?.flag)
    }
}
