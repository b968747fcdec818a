package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.ProfileEditorView
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProfileEditorPresenter

open class ProfileEditorActivity : MvpGuidedStepActivity<ProfileEditorPresenter, ProfileEditorView>() {

    override fun createPresenter(): ProfileEditorPresenter {
        // A missing "item" extra yields null, which is passed to from unchanged.
        val profile = intent.getSerializableExtra(PARAM_PROFILE) as ProfileItem?
        return ProfileEditorPresenter.from(profile)
    }

    override fun createGuidedView(screen: GuidedScreen)
            = ProfileEditorView(screen, RouterImpl(this))

    companion object {
        // Extra key holding the serialized ProfileItem to edit.
        private const val PARAM_PROFILE = "item"
    }
}
