/*
 * Guided-step editor for a profile. Its presenter is built from an optional serialized ProfileItem
 * in the launching intent, and its view gets a RouterImpl bound to this activity for navigation.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.leanback.views.ProfileEditorView
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProfileEditorPresenter

open class ProfileEditorActivity : MvpGuidedStepActivity<ProfileEditorPresenter, ProfileEditorView>() {

    override fun createPresenter(): ProfileEditorPresenter {
        // A missing "item" extra yields null, which edits the current profile.
        val profile = intent.getSerializableExtra(PARAM_PROFILE) as ProfileItem?
        return profile?.let { ProfileEditorPresenter.from(it) } ?: ProfileEditorPresenter.current()
    }

    override fun createGuidedView(screen: GuidedScreen)
            = ProfileEditorView(screen, RouterImpl(this))

    companion object {
        // Callers must store the ProfileItem under this key, because a value of another type makes
        // the cast in createPresenter throw.
        private const val PARAM_PROFILE = "item"
    }
}
