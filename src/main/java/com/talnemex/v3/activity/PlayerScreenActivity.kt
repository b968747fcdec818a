/*
 * Hosts the player screen. It builds a presenter from the content identity in the launching
 * intent, and a view wired to a router and the fragment manager. Page requests go either to the
 * presenter (player pages, resume playback, load-and-show pages) or to the base page container.
 * Presenter work is passed through doWhenPresenterReady rather than called directly. The
 * navigation drawer is locked while the view reports full screen or the audio player fragment is
 * expanded. Back presses try the presenter first, then the fragment in the page container, then
 * the default handling.
 */
package com.talnemex.v3.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.activity.MvpPageContainerActivity
import com.talnemex.app.Page
import com.talnemex.fragment.IPageFragment
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.audioshowPlayer.AudioPlayerFragment
import com.talnemex.utils.MainPlayerPages
import com.talnemex.utils.MainSearchPages
import com.talnemex.v3.fragment.MainMenuFragment
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PlayerScreenPresenter
import com.talnemex.androidtv.flow.CanHandleBack
import com.talnemex.v3.view.PlayerScreenView
import com.talnemex.widgets.MaterialSearchView
import com.talnemex.widgets.StatusBarStub

class PlayerScreenActivity :
    MvpPageContainerActivity<PlayerScreenPresenter, PlayerScreenView>() {

    override fun createMvpPresenter(): PlayerScreenPresenter {
        // A serialized "item" extra wins. Otherwise the intent action is treated as a page name
        // and combined with the "id" or "episode_id" extras. A null intent yields a null content.
        val content = intent?.let {
            ((it.extras?.getSerializable("item") as? ContentIdentity)
                ?: createContentIdentity(it.action, it.extras))
        }
        return PlayerScreenPresenter(content)
    }

    override fun createMvpView(): PlayerScreenView {
        // The layout is set inside view creation, so it is already in place when PlayerScreenView
        // is constructed.
        setContentView(R.layout.activity_player_screen)
        return PlayerScreenView(
            this,
            RouterImpl(this),
            supportFragmentManager
        )
    }

    override fun onToolbarInitialized(toolbar: Toolbar) {
        super.onToolbarInitialized(toolbar)

        findViewById<MaterialSearchView>(R.id.searchView)?.bindToolbar(toolbar)
        // The status bar stub copies the toolbar colour only when the toolbar background is a
        // plain ColorDrawable. Otherwise it uses the fallback resource colour.
        findViewById<StatusBarStub>(R.id.statusBarStub)?.setBackgroundColor(getToolbarBackgroundColor(toolbar))
    }

    private fun getToolbarBackgroundColor(toolbar: Toolbar) =
        (toolbar.background as? ColorDrawable)?.color
            ?: ContextCompat.getColor(this, R.color.group_toolbar_with_back_background)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Do not call intent processing on configuration change, only on create
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        // Each attached AudioPlayerFragment gets a listener that recomputes drawer locking
        // whenever it expands or collapses. Full screen counts as false while there is no view.
        super.onAttachFragment(fragment)

        (fragment as? AudioPlayerFragment)?.setOnExpandedChanged { isExpanded ->
            updateLockingDrawer(
                isFullScreen = mvpView?.isFullScreen(resources.configuration) ?: false,
                isAudioPlayerExpanded = isExpanded
            )
        }
    }

    override fun onPageResumed(page: IPageFragment) {
        super.onPageResumed(page)
        // Only search pages push their title into the search widget. Any other page, or a null
        // title, clears the query with an empty string.
        val title = if (MainSearchPages.isSearchPage(page?.tag)) page?.title else null
        mvpPresenter?.searchWidget?.onQueryChanged(title ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The view gets the first chance. The superclass handles the result whenever the view does
        // not return true, including when there is no view.
        if (mvpView?.handleActivityResult(requestCode, resultCode, data) != true) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun showPageInternal(page: String, args: Bundle) {
        // Any open search is closed before every page change, whichever branch follows.
        findViewById<MaterialSearchView>(R.id.searchView)?.closeSearch()

        // With "clean" set, the presenter closes its current content before the new page is
        // processed.
        if (args.getBoolean("clean")) {
            doWhenPresenterReady {
                it.close()
            }
        }

        if (MainPlayerPages.isPlayerPage(page)) {
            showMainIfNotExists()

            // Example: page CHANNEL_DETAILS with id "42" and no "item" gives
            // ContentIdentity.channel("42"). With no usable id nothing is shown, but
            // showMainIfNotExists has already run.
            val identity = args.getSerializable("item") as? ContentIdentity
                ?: createContentIdentity(page, args)
            identity?.let { data ->
                doWhenPresenterReady {
                    it.setAutoplay(args.getBoolean("force_start"))
                    it.showContent(
                        data,
                        args.getBoolean("minimized"),
                        args.getBoolean("back_to_parent")
                    )
                }
            }
        } else if (page == Page.RESUME_PLAYBACK) {
            doWhenPresenterReady {
                it.playIfHasContent()
            }
        } else {
            super.showPageInternal(page, args)
        }

        // This check runs after the branches above. A RESUME_MAIN page therefore first goes
        // through super.showPageInternal, and then the player resumes if ready.
        if (page == Page.RESUME_MAIN) {
            mvpView?.playerView?.playIfReady()
        }
    }

    /**
     * "id" is tried first against the six detail pages. Only when that gives null is "episode_id"
     * tried, and only for SERIAL_DETAILS. Example: SERIAL_DETAILS with only "episode_id" = "7"
     * gives episode("7"). If "id" is also present, the series identity wins. Any other page gives
     * null.
     */
    private fun createContentIdentity(page: String?, args: Bundle?) =
        args?.getString("id")?.let {
            when (page) {
                Page.CHANNEL_DETAILS -> ContentIdentity.channel(it)
                Page.MOVIE_DETAILS -> ContentIdentity.movie(it)
                Page.SERIAL_DETAILS -> ContentIdentity.series(it)
                Page.EVENT_DETAILS -> ContentIdentity.event(it)
                Page.MATCH_DETAILS -> ContentIdentity.match(it)
                Page.NEWS_DETAILS -> ContentIdentity.news(it)
                else -> null
            }
        } ?: args?.getString("episode_id")?.let {
            if (page == Page.SERIAL_DETAILS) ContentIdentity.episode(it) else null
        }

    override fun showContentPage(page: String, args: Bundle) {
        // An existing content page is minimized before any new content page request is handled,
        // including the load-and-show ones.
        if (hasContentPage()) {
            doWhenPresenterReady { it.minimize() }
        }

        if (page == Page.LOAD_AND_SHOW_MAIN) {
            loadAndShowMainPage()
        } else if (page== Page.LOAD_AND_SHOW_PAGE) {
            loadAndShowPage(args.getString("id"))
        } else if (page == Page.LOAD_AND_SHOW_BLOCK) {
            loadAndShowBlockPage(args.getString("id"))
        } else {
            super.showContentPage(page, args)
        }
    }

    private fun loadAndShowPage(id: String?) {
        // A missing id makes this a no-op, with no error and no navigation.
        if (id != null) {
            doWhenPresenterReady { it.tryLaunchPageByIdOrSlug(id) }
        }
    }

    private fun loadAndShowMainPage() =
        doWhenPresenterReady { it.launchMainPage() }

    /**
     * Same contract as loadAndShowPage, but the id is resolved as a block page.
     */
    private fun loadAndShowBlockPage(id: String?) {
        if (id != null) {
            doWhenPresenterReady { it.tryLaunchBlockPageById(id) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main_menu, menu)
        // The search widget is bound to the inflated search item on every menu creation; without a
        // view this binding is skipped.
        mvpView?.searchWidgetView?.setMenuItem(menu.findItem(R.id.menu_search))
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mvpView?.updateConfiguration(newConfig)

        // Drawer locking and the audio player's forceHide both follow the new full-screen state,
        // so the audio player is hidden whenever the screen is full screen.
        val isFullScreen = mvpView?.isFullScreen(newConfig) ?: false
        val audioPlayerFragment = findAudioPlayerFragment()
        val isAudioPlayerExpanded = audioPlayerFragment?.isExpanded ?: false
        updateLockingDrawer(isFullScreen, isAudioPlayerExpanded)
        audioPlayerFragment?.forceHide = isFullScreen
    }

    override fun onBackPressed() {
        // Back presses are ignored entirely while the activity is finishing or being recreated.
        if (!isFinishing && !isChangingConfigurations) {
            if (mvpPresenter?.handleBack() == true) {
                return
            }

            if (!fragmentCanHandleBack()) {
                super.onBackPressed()
            }
        }
    }

    /**
     * Returns false when the page container holds no fragment or one that does not implement
     * CanHandleBack.
     */
    private fun fragmentCanHandleBack() =
        (supportFragmentManager.findFragmentById(R.id.page_container) as? CanHandleBack)
            ?.handleBackPressed() ?: false

    override fun prepareContentPage(fragment: Fragment, transaction: FragmentTransaction) {
        // A content fragment added while the content page is not visible stays hidden within the
        // same transaction.
        if (!isContentPageVisible()) {
            transaction.hide(fragment)
        }
    }

    /**
     * The view consumes the key when it returns true; otherwise the default key handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent) =
        mvpView?.handleKeyDown(keyCode, event) == true || super.onKeyDown(keyCode, event)

    override fun createDrawerToggle(drawer: DrawerLayout, toolbar: Toolbar): BaseToolbarActivity.ActionBarDrawer =
        DraggableDrawerToggle(drawer, toolbar)

    /**
     * Either condition alone locks the drawer; it unlocks only when both are false.
     */
    private fun updateLockingDrawer(isFullScreen: Boolean, isAudioPlayerExpanded: Boolean) {
        if (isFullScreen || isAudioPlayerExpanded) {
            lockDrawer()
        } else {
            unlockDrawer()
        }
    }

    private fun findAudioPlayerFragment(): AudioPlayerFragment? =
        supportFragmentManager.findFragmentById(R.id.audioPlayerFragment) as? AudioPlayerFragment

    /**
     * Forwards each slide offset, together with the drawer's left edge and width, to the view. It
     * also tells the menu fragment when the drawer has closed.
     */
    private inner class DraggableDrawerToggle(drawerLayout: DrawerLayout, toolbar: Toolbar) :
        BaseToolbarActivity.ActionBarDrawer(this@PlayerScreenActivity, drawerLayout, toolbar) {

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            super.onDrawerSlide(drawerView, slideOffset)
            mvpView?.handleDrawerSlide(slideOffset, drawerView.left, drawerView.width)
        }

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            (supportFragmentManager.findFragmentById(R.id.menu_fragment) as? MainMenuFragment)
                ?.onDrawerClosed()
        }
    }
}
