/*
 * The view shows one platform's FAQ questions within a section, and the presenter interface is
 * empty.
 */
package com.talnemex.leanback.contracts

import com.talnemex.v3.items.QuestionItem

object FaqQuestionsBySection {
    interface View {
        fun showQuestions(platform: String, section: String, questions: List<QuestionItem>)
    }

    interface Presenter
}
