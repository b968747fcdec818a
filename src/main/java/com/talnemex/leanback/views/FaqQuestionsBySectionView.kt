/*
 * Shows the FAQ questions of one section of one platform, with a "platform > section" title and
 * the FAQ menu name as breadcrumb, and opens the answer of the clicked question through the
 * router.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction

import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.leanback.R
import com.talnemex.leanback.contracts.FaqQuestionsBySection
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.items.FaqPlatform
import com.talnemex.v3.items.FaqSection
import com.talnemex.v3.items.QuestionItem
import com.talnemex.v3.navigation.Router

class FaqQuestionsBySectionView(
        screen: GuidedScreen,
        private val router: Router
) : GuidedMvpView<FaqQuestionsBySection.Presenter>(screen), FaqQuestionsBySection.View {
    override fun showQuestions(platform: String, section: String, questions: List<QuestionItem>) {
        // The platform string must parse to a FaqPlatform, since the !! throws if parse returns
        // null; the section result is used without a null check.
        val breadcrumb1 = context.resources.getString(FaqPlatform.parse(platform)!!.titleRes)
        val breadcrumb2 = context.resources.getString(FaqSection.parse(section).titleRes)
        // For example, platform and section titles "Android" and "Billing" give the title "Android
        // > Billing".
        screen.updateGuidance(Guidance(
                title = "$breadcrumb1 > $breadcrumb2",
                breadcrumb = resources.getString(R.string.nav_menu_faq)
        ))

        // Question text is parsed as HTML into spanned text and flattened to a plain string, so
        // the markup does not show in the action title.
        screen.updateActions(
            questions.map { itemAction(it, it.question.toSpannedHtml().toString()) }
        )
    }

    override fun onActionClicked(action: GuidedAction) {
        (getItemFromAction(action) as? QuestionItem)?.let {
            router.showFaqAnswer(it)
        }
        super.onActionClicked(action)
    }
}
