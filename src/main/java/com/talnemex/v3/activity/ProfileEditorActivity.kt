/*
 * Opens the profile editor for the ProfileItem passed in the intent, or for a new one, and sends
 * both back and up navigation through the presenter's save step.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ProfileEditorPresenter
import com.talnemex.v3.view.ProfileEditorView

open class ProfileEditorActivity : MvpActivity<ProfileEditorPresenter, ProfileEditorView>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = null
    }

    /**
     * A missing or differently typed extra yields a new profile instead of an error.
     */
    override fun createMvpPresenter() = ProfileEditorPresenter.from(
        intent?.getSerializableExtra("item") as? ProfileItem ?: ProfileItem.createNew()
    )

    override fun createMvpView(): ProfileEditorView {
        setContentView(R.layout.activity_profile_editor)
        return ProfileEditorView(RouterImpl(this), this)
    }

    /**
     * The default back action runs only when no presenter exists or saveAndClose yields null.
     */
    override fun onBackPressed() = mvpPresenter?.saveAndClose() ?: super.onBackPressed()

    override fun navigateUp() = mvpPresenter?.saveAndClose() ?: super.navigateUp()
}
