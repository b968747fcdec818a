/*
 * Binds the header of a tournament table block, showing its "more" button only when the item's
 * hasMore is set and passing the block's stage to onMoreClick on tap.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button

import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.CompetitionStageItem
import com.talnemex.v3.items.TournamentTableBlockHeader

class TournamentTableBlockHeaderViewHolder(itemView: View,
                                           onMoreClick: (CompetitionStageItem.SingleTableStage) -> Unit) : TypedViewHolder<TournamentTableBlockHeader>(itemView) {
    private val more: Button = itemView.findViewById(R.id.more)

    init {
        more.setOnClickListener {
            // Nothing is called when there is no item or its stage is null.
            item?.stage?.run(onMoreClick)
        }
    }

    override fun bind(item: TournamentTableBlockHeader) {
        more.setVisible(item.hasMore)
    }
}
