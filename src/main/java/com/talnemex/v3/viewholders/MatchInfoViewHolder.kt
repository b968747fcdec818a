/*
 * Connects MatchInfoHolder to the list: the nested holder owns the views and reminder clicks, and
 * this class only hands it each bound item. The item click callback may be null.
 */
package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.holders.MatchInfoHolder
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.ProgramEventInfoItem

class MatchInfoViewHolder(
        itemView: View,
        onReminderClick: (ProgramEventInfoItem) -> Unit,
        onItemClick: ((MatchInfoItem) -> Unit)?
) : TypedViewHolder<MatchInfoItem>(itemView, onItemClick) {

    private val holder = MatchInfoHolder(itemView, onReminderClick)

    override fun bind(item: MatchInfoItem) {
        holder.update(item)
    }
}
