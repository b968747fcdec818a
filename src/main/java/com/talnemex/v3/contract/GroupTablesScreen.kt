/*
 * Declares the group tables contract: the View renders a list of Page, each pairing a
 * TournamentTableItem with its MatchInfoItem list, wrapped in MayOfflineOrLoading, and can be
 * given the table id to select by default.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.TournamentTableItem

object GroupTablesScreen {
    data class Page(
        val table: TournamentTableItem,
        val matches: List<MatchInfoItem>
    )

    interface Presenter {
        fun onTableSelected(tableId: String)
        fun toggleReminder(event: ProgramEventInfoItem)
    }

    interface View {
        fun renderState(state: MayOfflineOrLoading<List<Page>>)
        fun setDefaultSelectedTableId(tableId: String)
    }
}
