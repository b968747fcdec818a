/*
 * Contract for a competition's matches calendar, whose view renders matches grouped by day.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.v3.items.Day
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import kotlin.Pair

object CompetitionMatchesCalendar {
    interface View {
        /**
         * Each pair is one day with its matches; the list is wrapped in the offline-or-loading
         * state.
         */
        fun renderState(state: MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>)
    }

    interface Presenter
}
