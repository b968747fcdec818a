/*
 * Shows the settings screen as a single-column TV list of rows: a fixed title header, then a row
 * of profile cards, then a row of settings-page cards. The presenter pushes profiles and pages
 * separately through showProfiles and showSettingPages. Each call stores its list and rebuilds the
 * whole row list, so the two can arrive in either order. Card clicks go back to the presenter, and
 * menu offset changes are passed to a zoom helper. That helper shares its focus geometry with the
 * list's layout manager.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.holders.ItemsRowViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.ProfileViewHolder
import com.talnemex.androidtv.holders.SettingsPageViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.ProfilesRow
import com.talnemex.androidtv.items.SettingsRow
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.list.core.ScrollToFocusHelper
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.MainScreenPageGridZoomHelper
import com.talnemex.androidtv.mainscreen.helpers.RecyclerViewScrolledToTopHandler
import com.talnemex.androidtv.mvp.contracts.SettingsScreen
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.leanback.R
import com.talnemex.leanback.items.ExternalSettingsPage
import com.talnemex.mvp.MvpView
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.SettingsPageItem
import com.talnemex.v3.items.SettingsPageItemBase
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.view.PinCodeValidatorView

class SettingsScreenView(
        activity: FragmentActivity,
        list: RecyclerView,
        canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs?,
        private val router: Router
) : MvpView<SettingsScreen.Presenter>(),
        CanHandleMenuOffsetChange,
        SettingsScreen.View {
    /**
     * The outer adapter knows three row kinds. The profile and settings rows each wrap a nested
     * adapter for their cards. Clicks reach the presenter through a safe call, so a click while no
     * presenter is attached does nothing.
     */
    private val adapter = DiffAdapter.create {
        // Page headers are matched only when their header item is a TitleHeader
        registerGeneric<PageHeader<*>, TitleHeader>(R.layout.item_grid_title_header, { it.headerItem }) { view ->
            PageHeaderViewHolder(view, TitleViewHolder(view))
        }
        register<ProfilesRow>(R.layout.item_row) { view ->
            ItemsRowViewHolder(view, DiffAdapter.create {
                register<ProfileItem>(R.layout.item_profile_card) { cardView ->
                    ProfileViewHolder(cardView) {
                        presenter?.openProfileDetails(it)
                    }
                }
            })
        }
        register<SettingsRow>(R.layout.item_row) { view ->
            ItemsRowViewHolder(view, DiffAdapter.create {
                register<SettingsPageItem>(R.layout.item_settings_page_card) { cardView ->
                    SettingsPageViewHolder(cardView) {
                        presenter?.openPage(it)
                    }
                }

                // External pages reuse the same card layout and holder as ordinary settings pages
                // and open through the same presenter call.
                register<ExternalSettingsPage>(R.layout.item_settings_page_card) { cardView ->
                    SettingsPageViewHolder(cardView) {
                        presenter?.openPage(it)
                    }
                }
            })
        }
    }

    /**
     * Built once and reused on every render, so the title row is always the first row.
     */
    private val titleRow = PageHeader(TitleHeader(resources.getString(R.string.profile)), true)
    private var profiles: List<ProfileItem> = emptyList()
    private var pages: List<SettingsPageItemBase> = emptyList()
    override val pinCodeValidatorView = PinCodeValidatorView(activity.supportFragmentManager)

    /**
     * Assigned in init, after the list and the scroll rects it depends on exist.
     */
    private val menuOffsetChangeHandler: CanHandleMenuOffsetChange

    init {
        // These rects come from the top guideline and are passed to both the layout manager and
        // the zoom helper. This keeps focus scrolling and zooming on the same geometry.
        val rects = ScrollToFocusHelper.vertical(resources.getDimensionPixelOffset(R.dimen.leanback_top_guideline))
        list.run {
            // A span count of 1 gives one row per line of the grid.
            layoutManager = GridLayoutManagerAndroidTv(context, 1, rects)
            adapter = this@SettingsScreenView.adapter
            disableDefaultChangeAnimation()
        }

        menuOffsetChangeHandler = MainScreenPageGridZoomHelper(list, rects)

        // The scrolled-to-top callback is wired only when a callback is supplied. It reports
        // whether the list sits at its top.
        if (canHandleContentPlaceForOrbs != null) {
            RecyclerViewScrolledToTopHandler(list) { onTop ->
                canHandleContentPlaceForOrbs.handleContentHasPlaceForOrbs(onTop)
            }
        }
    }

    override fun showProfiles(profiles: List<ProfileItem>) {
        this.profiles = profiles
        renderRows()
    }

    override fun showSettingPages(pages: List<SettingsPageItemBase>) {
        this.pages = pages
        renderRows()
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) {
        menuOffsetChangeHandler.handleMenuOffsetChange(offset, maxMenuOffset)
    }

    override fun goToProfileEditor(profile: ProfileItem) = router.showProfileEditor(profile)

    /**
     * listOfNotNull drops any empty section. For example, no profiles and three pages yields
     * [titleRow, SettingsRow of 3]. With both lists empty, only the title row is shown.
     */
    private fun renderRows() {
        adapter.showItems(listOfNotNull(
                    titleRow,
                    profiles.takeIf { it.isNotEmpty() }?.let { ProfilesRow(it) },
                    pages.takeIf { it.isNotEmpty() }?.let { SettingsRow(it) }
                ))
    }
}
