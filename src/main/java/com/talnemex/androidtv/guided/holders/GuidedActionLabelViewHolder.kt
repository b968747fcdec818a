/*
 * Shows a GuidedAction.Label row with the same title, description and loading indicator as the
 * clickable rows, but with no click handling.
 */
package com.talnemex.androidtv.guided.holders

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.androidtv.R
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible

class GuidedActionLabelViewHolder(itemView: View) : TypedViewHolder<GuidedAction.Label>(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val loadingIndicator: ProgressBar = itemView.findViewById(R.id.loadingIndicator)

    init {
        // Labels take no focus, so D-pad navigation passes over them and they cannot be selected.
        itemView.isFocusable = false
    }

    override fun bind(item: GuidedAction.Label) {
        title.text = item.title
        description.setTextOrHide(item.description)
        loadingIndicator.setVisible(item.loading)
    }
}
