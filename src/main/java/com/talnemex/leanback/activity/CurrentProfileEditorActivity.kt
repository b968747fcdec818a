/*
 * Edits the current profile in a guided step, with the presenter from
 * ProfileEditorPresenter.current() and a view navigating through a router bound to this activity.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.ProfileEditorView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProfileEditorPresenter

class CurrentProfileEditorActivity :
        MvpGuidedStepActivity<ProfileEditorPresenter, ProfileEditorView>() {
    override fun createGuidedView(screen: GuidedScreen) =
            ProfileEditorView(screen, RouterImpl(this))

    override fun createPresenter() = ProfileEditorPresenter.current()
}
