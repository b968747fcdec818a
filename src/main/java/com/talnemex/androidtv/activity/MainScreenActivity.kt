/*
 * Turns each incoming intent, at launch or delivered later, into a load request on the main-screen
 * presenter, so one activity can open the main page, a page or a block by id. The action string
 * picks the request, and each request is wrapped in doWhenPresenterReady rather than called
 * directly. A "show_welcome_for" extra is checked separately, so one intent can both load content
 * and show a welcome. Back presses and orb-space changes go to the view first and are ignored or
 * fall through when it is absent.
 */
package com.talnemex.androidtv.activity

import android.content.Intent
import android.os.Bundle
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.presenter.MainScreenPresenter
import com.talnemex.androidtv.mvp.view.MainScreenView
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl

class MainScreenActivity : MvpActivity<MainScreenPresenter, MainScreenView>(), CanHandleContentPlaceForOrbs {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh start replays the launch intent; when saved state exists the intent is
        // skipped, so recreation does not queue the same load again.
        if (savedInstanceState == null) {
            onNewIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            when (val action = it.action) {
                Page.LOAD_AND_SHOW_MAIN -> handleMainToShowWhenLoaded()
                Page.LOAD_AND_SHOW_PAGE -> handlePageToShowWhenLoaded(it)
                Page.LOAD_AND_SHOW_BLOCK -> handleBlockToShowWhenLoaded(it)
                else -> (it.getSerializableExtra("item") as? PageItem)?.let { pageItem ->
                    handlePageToShowWhenLoaded(pageItem.id)
                }
            }
            // Checked after the action branch and regardless of it, so a welcome can accompany any
            // of the loads above.
            it.getStringExtra("show_welcome_for")?.let { key ->
                doWhenPresenterReady {
                    showWelcome(key)
                }
            }
        }
    }

    private fun handleMainToShowWhenLoaded() {
        doWhenPresenterReady { loadAndShowMainPage() }
    }

    override fun createMvpPresenter(): MainScreenPresenter = MainScreenPresenter()

    override fun createMvpView(): MainScreenView {
        setContentView(R.layout.activity_main)
        return MainScreenView(this, RouterImpl(this))
    }

    override fun handleContentHasPlaceForOrbs(hasPlaceForOrbs: Boolean, handleFilterClick: (() -> Unit)?) {
        // Does nothing while mvpView is null.
        mvpView?.handleContentHasPlaceForOrbs(hasPlaceForOrbs, handleFilterClick)
    }

    private fun handleBlockToShowWhenLoaded(intent: Intent) {
        // Without an "id" extra no block load is queued.
        intent.getStringExtra("id")?.let { blockId ->
            doWhenPresenterReady {
                loadAndGoToBlockPageById(blockId)
            }
        }
    }

    private fun handlePageToShowWhenLoaded(intent: Intent) {
        handlePageToShowWhenLoaded(intent.getStringExtra("id"))
    }

    private fun handlePageToShowWhenLoaded(id: String?) {
        id?.let { pageId ->
            doWhenPresenterReady {
                loadAndShowPageById(pageId)
            }
        }
    }

    override fun onBackPressed() {
        // The view gets the first chance; a null view counts as unhandled, so the default back
        // behaviour runs.
        val backWasHandled = mvpView?.handleBack() ?: false
        if (!backWasHandled) {
            super.onBackPressed()
        }
    }
}
