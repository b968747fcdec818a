/*
 * Binds one question row: the text view is looked up once when the holder is built, and bind only
 * swaps in each item's question text.
 */
package com.talnemex.v3.adapters

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.QuestionItem

/** One FAQ question; tapping it hands the question to [onClick]. */
class QuestionViewHolder(itemView: View, onClick: (QuestionItem) -> Unit) : TypedViewHolder<QuestionItem>(itemView, onClick) {
    private val question: TextView = itemView.findViewById(R.id.question)

    override fun bind(item: QuestionItem) {
        question.text = item.question
    }
}
