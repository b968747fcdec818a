/*
 * Sets the main menu contract: the view renders a State with primary and secondary items, a header
 * and a profile-selection flag, can hide itself, and exposes a PIN validator and router, while the
 * presenter handles closing, profile actions, sign-in and item clicks.
 */
package com.talnemex.v3.contracts

import com.talnemex.difflist.WithId
import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.items.MenuHeader
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.navigation.Router

object MainMenu {
    data class State(
            val primaryItems: List<Item>,
            val secondaryItems: List<Item>,
            val header: MenuHeader,
            val profileSelectionMode: Boolean
    )
    interface View {
        fun renderState(state: State)
        fun hideMenu()
        val pinValidator: PinCodeValidator.View
        val router: Router
    }
    interface Presenter {
        fun onMenuClosed()
        fun toggleToProfileSelectionMode()
        fun editCurrentProfile()
        fun signIn()
        fun onMenuItemClick(item: Item)
    }
    /**
     * Each item kind takes its WithId id from the page or profile it wraps.
     */
    sealed class Item {
        data class Page(
                val page: PageItem,
                val selected: Boolean = false,
                val secure: Boolean = false
        ): Item(), WithId {
            override val id = page.id
        }
        data class Profile(
                val profile: ProfileItem
        ): Item(), WithId {
            override val id = profile.id
        }
    }
}
