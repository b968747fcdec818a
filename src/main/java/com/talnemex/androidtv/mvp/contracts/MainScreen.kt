/*
 * Contract for the main screen: the presenter drives the view through the page list, the welcome
 * message, status bar snapshots and page switches.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.v3.entities.utils.ConnectionUtil
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.navigation.Router
import java.util.Date

object MainScreen {

    /**
     * Immutable status bar snapshot passed whole to showStatusBar, so any change means building a
     * new one; profile is nullable.
     */
    data class StatusBarState(
            val date: Date,
            val rcuBatteryPercents: Int,
            val connectionType: ConnectionUtil.Connection,
            val profile: ProfileItem?
    )

    interface View {
        val router: Router
        fun showPages(pages: List<PageItem>)
        fun showWelcome(showWelcomeFor: String)
        fun showStatusBar(state: StatusBarState)
        fun switchToPage(page: PageItem)
    }

    interface Presenter
}
