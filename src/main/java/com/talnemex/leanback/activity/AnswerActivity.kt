/*
 * Shows one FAQ answer from the QuestionItem passed in the intent: a breadcrumb of its platforms
 * and section, then the question and answer HTML rendered as styled text.
 */
package com.talnemex.leanback.activity

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.leanback.R
import com.talnemex.v3.items.FaqSection
import com.talnemex.v3.items.QuestionItem

class AnswerActivity : LeanbackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer)
        // A missing "item" extra makes this cast throw, so callers must pass one.
        val questionItem = intent.getSerializableExtra("item") as QuestionItem
        // With platforms A and B and section S the path reads "A, B > S"; null platforms leave
        // just the section.
        val platform =
                questionItem.platforms?.joinToString(transform = { resources.getString(it.titleRes) })
        val section = resources.getString(FaqSection.parse(questionItem.section).titleRes)
        findViewById<TextView>(R.id.path).text = if (platform != null) "$platform > $section" else section
        findViewById<TextView>(R.id.question).text = questionItem.question.toSpannedHtml()
        findViewById<TextView>(R.id.answer).text = questionItem.answer.toSpannedHtml()
        // Makes links inside the answer HTML respond to clicks instead of only rendering.
        findViewById<TextView>(R.id.answer).movementMethod = LinkMovementMethod.getInstance()
    }
}
