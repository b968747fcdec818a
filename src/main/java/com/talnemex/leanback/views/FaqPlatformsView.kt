/*
 * Lists every FAQ platform as an action under an FAQ guidance title, built once during
 * construction, and opens the sections of the clicked platform through the router.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction

import com.talnemex.leanback.R
import com.talnemex.leanback.contracts.FaqPlatforms
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.items.FaqPlatform
import com.talnemex.v3.navigation.Router

class FaqPlatformsView(
        screen: GuidedScreen,
        private val router: Router
) : GuidedMvpView<FaqPlatforms.Presenter>(screen), FaqPlatforms.View {
    init {
        screen.updateGuidance(
                Guidance(resources.getString(R.string.nav_menu_faq))
        )
        screen.updateActions(
            FaqPlatform.values().map {
                // Each action title comes from that platform's string resource.
                itemAction(it, context.resources.getString(it.titleRes))
            }
        )
    }

    /**
     * Navigates only for platform items, then passes every action on to the superclass, including
     * actions that map to no platform.
     */
    override fun onActionClicked(action: GuidedAction) {
        (getItemFromAction(action) as? FaqPlatform)?.let {
            router.showFaqSections(it.value)
        }
        super.onActionClicked(action)
    }
}
