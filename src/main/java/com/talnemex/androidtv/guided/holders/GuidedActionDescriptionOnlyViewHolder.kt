package com.talnemex.androidtv.guided.holders

import androidx.core.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.R
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.difflist.TypedViewHolder

class GuidedActionDescriptionOnlyViewHolder(itemView: View) : TypedViewHolder<GuidedAction.Description>(itemView) {

    private val description: TextView = itemView.findViewById(R.id.description)
    private val defaultTextColor = description.textColors

    override fun bind(item: GuidedAction.Description) {
        // With no color resource the default colour is restored, because a recycled view keeps the last
        // one set.
        description.setTextColor(item.textColorRes?.let { ContextCompat.getColorStateList(itemView.context, it) } ?: defaultTextColor)
        description.setText(item.text)
    }

}
