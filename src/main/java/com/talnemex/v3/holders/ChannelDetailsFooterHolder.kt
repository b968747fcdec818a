/*
 * Binds a channel's HTML description as linkified text into a details footer. The description's
 * header visibility follows whether the raw HTML is blank.
 */
package com.talnemex.v3.holders

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.core.toLinkifiedSpannableString
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ChannelDetailsInfoItem

/** The channel's description under a header; both are hidden when there is none. */
class ChannelDetailsFooterHolder(itemView: View) {
    private val descriptionHeader: TextView = itemView.findViewById(R.id.descriptionHeader)
    private val description: TextView = itemView.findViewById(R.id.description)

    init {
        // Set once so that links in the linkified description respond to taps.
        description.movementMethod = LinkMovementMethod.getInstance()
    }

    fun update(info: ChannelDetailsInfoItem) {
        description.setTextOrHide(info.descriptionHtml.toLinkifiedSpannableString())
        // The check uses the raw HTML, not the converted text: a description of only spaces hides
        // the header.
        descriptionHeader.setVisible(info.descriptionHtml.isNotBlank())
    }
}
