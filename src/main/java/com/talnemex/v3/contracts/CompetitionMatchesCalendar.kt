/*
 * The view renders days each paired with their matches, wrapped in MayOfflineOrLoading; the
 * presenter toggles the reminder of one program event.
 */
package com.talnemex.v3.contracts

import com.talnemex.v3.items.Day
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem

object CompetitionMatchesCalendar {
    interface View {
        fun renderState(state: MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>)
    }

    interface Presenter {
        fun toggleReminder(event: ProgramEventInfoItem)
    }
}
