/*
 * FAQ tab that shows questions grouped into a list of sections.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.QuestionSectionItem

object FaqTab {
    interface View {
        fun showSections(sections: List<QuestionSectionItem>)
    }

    interface Presenter
}
