/*
 * Builds the main TV screen's view layer by looking up views in the activity and wiring them into
 * a MainScreenHolder, a status bar holder and a welcome message holder. Presenter calls such as
 * showPages, switchToPage, showStatusBar and showWelcome are forwarded to those holders. Focus
 * callbacks from menu rows go back through this view into the main holder. Page content is shown
 * as fragments that SupportFragmentPageRegistry creates from each page's action. All views are
 * looked up while the object is constructed, so the activity's content view must already contain
 * these ids.
 */
package com.talnemex.androidtv.mvp.view

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.background.ScreenBackgroundHandlerLayout
import com.talnemex.androidtv.holders.MainScreenStatusBarHolder
import com.talnemex.androidtv.holders.MainScreenWelcomeMessageHolder
import com.talnemex.androidtv.holders.MenuPageViewHolder
import com.talnemex.androidtv.mainscreen.MainScreenHolder
import com.talnemex.androidtv.mainscreen.PageContainerInfo
import com.talnemex.androidtv.mvp.contracts.MainScreen
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.pagemanager.SupportFragmentPageRegistry
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.Router

class MainScreenView(
        activity: FragmentActivity,
        override val router: Router
) : MvpView<MainScreen.Presenter>(), MainScreen.View {
    private val statusBarHolder = MainScreenStatusBarHolder(activity.findViewById<ViewStub>(R.id.statusStub))
    private val welcomeMessageHolder = MainScreenWelcomeMessageHolder(activity.findViewById<TextView>(R.id.welcome))

    /**
     * The filter button is looked up as nullable, so a layout without it is accepted. The root is
     * found as a ScreenBackgroundHandlerLayout and then cast to ExtendedConstraintLayout, so it
     * must be both.
     */
    private val holder = MainScreenHolder(
            resources.getBoolean(R.bool.is_launcher),
            activity.findViewById<ScreenBackgroundHandlerLayout>(R.id.root) as ExtendedConstraintLayout,
            activity.findViewById<ImageView>(R.id.searchButton) as View,
            activity.findViewById<ImageView?>(R.id.filterButton),
            activity.findViewById<ExtendedRecyclerView>(R.id.menuList),
            DiffAdapter.create {
                // Each PageItem row uses item_menu_page and the adapter's default recycled-view
                // count. Its holder gets two callbacks: one moves focus into the page container,
                // and the other reports which page has focus.
                register(PageItem::class.java, R.layout.item_menu_page, defaultMaxRecycledViewCount, false, { itemView ->
                    MenuPageViewHolder(itemView, { focusOnPageContainer() }, { onPageFocused(it) })
                }, null)
            },
            {
                // The search button's click opens search through the router.
                router.showSearch()
            },
            PageContainerInfo<PageItem>(
                    activity.findViewById<FrameLayout>(R.id.content),
                    activity.supportFragmentManager,
                    { page ->
                        SupportFragmentPageRegistry.getInstance().createFragment(page.action, Bundle())
                    }
            ),
            { statusBarHolder.updateMenuVisibility(it) }
    )

    override fun showPages(pages: List<PageItem>) {
        // Only pages whose action the registry reports through hasPage are kept, so the page
        // container's factory, which calls createFragment on the same registry, only gets actions
        // it knows. Order is kept, and an empty result is passed on as an empty list.
        val supportedPages = SupportFragmentPageRegistry.getInstance().run {
            pages.filter { hasPage(it.action) }
        }
        holder.showPages(supportedPages)
    }

    override fun showStatusBar(state: MainScreen.StatusBarState) {
        statusBarHolder.showState(state)
    }

    override fun switchToPage(page: PageItem) {
        holder.switchToPage(page)
    }

    override fun showWelcome(showWelcomeFor: String) {
        welcomeMessageHolder.showWelcome(showWelcomeFor)
    }

    /**
     * Returns whatever the main holder's back handling returns.
     */
    fun handleBack() = holder.handleBack()

    /**
     * A null handleFilterClick is passed through unchanged to the holder.
     */
    fun handleContentHasPlaceForOrbs(hasPlaceForOrbs: Boolean, handleFilterClick: (() -> Unit)?) {
        holder.handleContentHasPlaceForOrbs(hasPlaceForOrbs, handleFilterClick)
    }

    private fun focusOnPageContainer() {
        holder.focusOnPageContainer()
    }

    private fun onPageFocused(page: PageItem) {
        holder.onPageFocused(page)
    }
}
