/*
 * Search screen that wires a fresh presenter to a view built on the search layout. It hands
 * permission results, the search key and back presses to that view.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.presenter.SearchScreenPresenter
import com.talnemex.androidtv.mvp.view.SearchScreenView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl

class SearchScreenActivity : MvpActivity<SearchScreenPresenter, SearchScreenView>() {
    override fun createMvpPresenter() = SearchScreenPresenter()

    override fun createMvpView(): SearchScreenView {
        setContentView(R.layout.activity_search)
        return SearchScreenView(this, RouterImpl(this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The view receives permission results after the default handling, presumably for its own
        // requests such as voice input.
        mvpView?.onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    override fun onSearchRequested(): Boolean {
        mvpView?.handleSearchRequested()
        // Always reports the search request as handled, so it is left entirely to the view.
        return true
    }

    override fun onBackPressed() {
        // Default back handling runs only when there is no view or the view does not return true.
        if (mvpView?.handleBackPressed() != true) super.onBackPressed()
    }
}
