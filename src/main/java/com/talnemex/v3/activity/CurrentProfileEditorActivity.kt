/*
 * Opens the profile editor on the current profile through ProfileEditorPresenter.current().
 */
package com.talnemex.v3.activity

import com.talnemex.v3.presenter.ProfileEditorPresenter

class CurrentProfileEditorActivity : ProfileEditorActivity() {
    override fun createMvpPresenter(): ProfileEditorPresenter = ProfileEditorPresenter.current()
}
