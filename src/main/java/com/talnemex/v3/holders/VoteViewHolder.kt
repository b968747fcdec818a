package com.talnemex.v3.holders

import android.widget.ImageView
import com.talnemex.v3.items.VoteItem

/** The vote up and down buttons: the user's own vote is shown selected; both are disabled when voting isn't allowed. */
class VoteViewHolder(private val plus: ImageView, private val minus: ImageView) {
    fun setVoteImagesState(isVoteEnabled: Boolean, vote: VoteItem?) {
        plus.isEnabled = isVoteEnabled
        minus.isEnabled = isVoteEnabled
        plus.isSelected = vote?.vote == VoteItem.Vote.UP
        minus.isSelected = vote?.vote == VoteItem.Vote.DOWN
    }
}
