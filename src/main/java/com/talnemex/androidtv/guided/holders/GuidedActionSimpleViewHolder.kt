/*
 * Shows a GuidedAction.Simple row with a title, an optional description and a loading indicator. A
 * click on the row runs the item's own onClick lambda.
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

class GuidedActionSimpleViewHolder(itemView: View,
                                   onClick: () -> Unit = {}) : TypedViewHolder<GuidedAction.Simple>(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val loadingIndicator: ProgressBar = itemView.findViewById(R.id.loadingIndicator)

    init {
        // The listener is registered once per holder. On each click the holder-level onClick runs
        // first, then the onClick of whichever item is bound at that moment, only if both the item
        // and its lambda are non-null.
        itemView.setOnClickListener {
            onClick()
            item?.onClick?.invoke()
        }
    }

    override fun bind(item: GuidedAction.Simple) {
        title.text = item.title
        description.setTextOrHide(item.description)
        loadingIndicator.setVisible(item.loading)
    }
}
