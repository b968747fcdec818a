/*
 * Shows the FAQ sections of one platform and, when one is clicked, opens that section's questions
 * for the same platform. The platform from the latest showSections call is stored so the click
 * handler can pass it to the router. The guidance title is null when the platform string does not
 * parse.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction

import com.talnemex.leanback.R
import com.talnemex.leanback.contracts.FaqSectionsByPlatform
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.items.FaqPlatform
import com.talnemex.v3.items.FaqSection
import com.talnemex.v3.navigation.Router

class FaqSectionsByPlatformView(
        screen: GuidedScreen,
        private val router: Router
) : GuidedMvpView<FaqSectionsByPlatform.Presenter>(screen), FaqSectionsByPlatform.View {

    /**
     * Platform key from the most recent showSections call, read by onActionClicked.
     */
    private var guidePlatform = ""

    override fun showSections(platform: String, sections: List<FaqSection>) {
        guidePlatform = platform
        screen.updateGuidance(Guidance(
                title = FaqPlatform.parse(platform)?.titleRes?.let {
                    context.resources.getString(it)
                },
                breadcrumb = resources.getString(R.string.nav_menu_faq)
        ))

        screen.updateActions(
            sections.map { itemAction(it, resources.getString(it.titleRes)) }
        )
    }

    /**
     * Routes only for section items; every action is still passed on to the superclass.
     */
    override fun onActionClicked(action: GuidedAction) {
        (getItemFromAction(action) as? FaqSection)?.let {
            router.showFaqSectionQuestions(guidePlatform, it.value)
        }
        super.onActionClicked(action)
    }
}
