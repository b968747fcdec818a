/*
 * The view shows a platform's FAQ sections, and the presenter interface has no members.
 */
package com.talnemex.leanback.contracts

import com.talnemex.v3.items.FaqSection

object FaqSectionsByPlatform {
    interface View {
        fun showSections(platform: String, sections: List<FaqSection>)
    }

    interface Presenter
}
