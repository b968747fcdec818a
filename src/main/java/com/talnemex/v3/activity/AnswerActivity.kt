/*
 * Shows one FAQ question with its answer, both rendered from HTML text.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.smartphone.R
import com.talnemex.v3.items.QuestionItem

/**
 * One FAQ answer. RouterImpl.showFaqAnswer passes the question under "item".
 */
class AnswerActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq_answer)
        // The cast throws if the extra is missing or of another type, so this screen cannot open
        // without it.
        val item = intent.getSerializableExtra("item") as QuestionItem
        // Question and answer arrive as HTML and are converted to styled text.
        findViewById<TextView>(R.id.question).text = item.question.toSpannedHtml()
        findViewById<TextView>(R.id.answer).apply {
            text = item.answer.toSpannedHtml()
            // Answers may hold links.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
