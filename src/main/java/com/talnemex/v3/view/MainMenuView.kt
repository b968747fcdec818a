/*
 * Shows the main menu in a RecyclerView backed by a DiffAdapter with four registered row types:
 * header, profile, page and separator. Each renderState call flattens the presenter's state into
 * one list: the optional header, the primary items, a separator only when both groups have
 * entries, then the secondary items. Header, profile and page rows pass user actions back to the
 * presenter, and hideMenu closes the drawer of the hosting toolbar activity.
 */
package com.talnemex.v3.view

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.adapters.MenuHeaderHolder
import com.talnemex.v3.adapters.MenuPageHolder
import com.talnemex.v3.adapters.MenuProfileHolder
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.items.MenuHeader
import com.talnemex.v3.items.MenuSeparator
import com.talnemex.v3.navigation.Router

class MainMenuView(
    private val activity: FragmentActivity,
    override val router: Router,
    list: RecyclerView
) : MvpView<MainMenu.Presenter>(),
    MainMenu.View {

    override val pinValidator = PinCodeValidatorView(activity.supportFragmentManager)
    /**
     * One click handler is shared by profile and page rows; it goes through presenter?, so a click
     * made while no presenter is attached is ignored.
     */
    private val onClick: (MainMenu.Item) -> Unit = { presenter?.onMenuItemClick(it) }

    private val adapter = DiffAdapter.create {
        register(
            MenuHeader::class.java,
            R.layout.item_menu_header,
            defaultMaxRecycledViewCount,
            false,
            {
                // The three header callbacks are, in order: toggle profile selection mode, edit
                // the current profile, and sign in.
                MenuHeaderHolder(
                    it,
                    { presenter?.toggleToProfileSelectionMode() },
                    { presenter?.editCurrentProfile() },
                    { presenter?.signIn() }
                )
            },
            null
        )
        register(
            MainMenu.Item.Profile::class.java,
            R.layout.item_menu_profile,
            defaultMaxRecycledViewCount,
            false,
            { MenuProfileHolder(it, onClick) },
            null
        )
        register(
            MainMenu.Item.Page::class.java,
            R.layout.item_menu_page,
            defaultMaxRecycledViewCount,
            false,
            { MenuPageHolder(it, onClick) },
            null
        )
        register(
            MenuSeparator::class.java,
            R.layout.item_menu_separator,
            defaultMaxRecycledViewCount,
            false,
            { StubViewHolder<MenuSeparator>(it) },
            null
        )
    }

    /**
     * A single separator instance is reused on every render instead of creating a new one each
     * time.
     */
    private val separator = MenuSeparator()

    init {
        val context = list.context
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    override fun renderState(state: MainMenu.State) {
        // listOfNotNull drops a null header and the null that takeIf returns. For example, no
        // header, two primary items and no secondary items give two rows. Two primary and one
        // secondary item give five rows: header, p1, p2, separator, s1.
        adapter.showItems(
            listOfNotNull(
                state.header,
                *state.primaryItems.toTypedArray(),
                separator.takeIf { state.primaryItems.isNotEmpty() && state.secondaryItems.isNotEmpty() },
                *state.secondaryItems.toTypedArray()
            )
        )
    }

    override fun hideMenu() {
        // This does nothing if the activity is finishing or is not a BaseToolbarActivity.
        if (!activity.isFinishing && activity is BaseToolbarActivity) {
            activity.hideDrawer()
        }
    }
}
