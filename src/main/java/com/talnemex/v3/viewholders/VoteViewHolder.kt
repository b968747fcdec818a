/*
 * Drives a rating prompt card through the states STATE_INIT, STATE_VOTE and STATE_FEEDBACK. Each
 * bind copies item.state and swaps the message and button texts to match. Both buttons report that
 * stored state to their callbacks, so the caller decides the next step.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.items.VoteOfferState
import com.talnemex.v3.items.VoteOfferState.STATE_FEEDBACK
import com.talnemex.v3.items.VoteOfferState.STATE_INIT
import com.talnemex.v3.items.VoteOfferState.STATE_VOTE

class VoteViewHolder(
        itemView: View,
        private val positiveClick: (state: VoteOfferState?) -> Unit,
        private val negativeClick: (state: VoteOfferState?) -> Unit
) : TypedViewHolder<VoteOfferItem>(itemView) {

    private val message: TextView = itemView.findViewById(R.id.message)
    private val negative: Button = itemView.findViewById(R.id.negative)
    private val positive: Button = itemView.findViewById(R.id.positive)

    /**
     * The click listeners read this at click time, so a click reports the state from the latest
     * bind. Before any bind it is STATE_INIT.
     */
    private var state: VoteOfferState? = STATE_INIT

    init {
        // Listeners are attached once here rather than in bind, because they read state instead of
        // capturing an item.
        negative.setOnClickListener { negativeClick(state) }
        positive.setOnClickListener { positiveClick(state) }
    }

    override fun bind(item: VoteOfferItem) {
        state = item.state
        when (state) {
            STATE_INIT -> {
                message.setText(R.string.do_you_like_app_question)
                positive.setText(R.string.yes)
                negative.setText(R.string.no)
            }
            STATE_VOTE -> {
                message.setText(R.string.rate_us_on_google_play)
                positive.setText(R.string.rate_now)
                negative.setText(R.string.later)
            }
            STATE_FEEDBACK -> {
                message.setText(R.string.tell_us_what_you_dont_like)
                positive.setText(R.string.send_feedback)
                negative.setText(R.string.later)
            }
            // A null state changes no text, so the card keeps whatever the previous bind set,
            // while clicks report null.
            null -> {
            }
        }
    }
}
