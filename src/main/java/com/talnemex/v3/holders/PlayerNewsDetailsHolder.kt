/*
 * Fills a news item's title, date label and linkified body into three text views found once by id.
 * When content is null, every field receives null, so the body text is cleared and null goes to
 * the title and date setters.
 */
package com.talnemex.v3.holders

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.contracts.PlayerScreen
import java.util.Date

class PlayerNewsDetailsHolder(rootView: View) {
    private val title = rootView.findViewById<TextView>(R.id.title)
    private val date = rootView.findViewById<TextView>(R.id.date)
    private val body = rootView.findViewById<TextView>(R.id.body)

    init {
        // This makes the links in the linkified body respond to taps.
        body.movementMethod = LinkMovementMethod.getInstance()
    }

    fun renderContent(content: PlayerScreen.Content.News?) {
        body.text = content?.item?.bodyHtml?.toLinkifiedSpannableString()
        date.setTextOrHide(content?.item?.publishedAt?.let { makeDateLabel(it, date.context) })
        title.setTextOrHide(content?.item?.title)
    }

    /**
     * Builds the label as the formatted day and the formatted time joined by a comma, passing
     * R.string.today to the day formatter.
     */
    private fun makeDateLabel(dateTime: Date, context: Context): String =
            "${UiDateHelper.getFormattedDay(dateTime, context, R.string.today)}, ${UiDateHelper.getFormattedTime(dateTime, context)}"
}
