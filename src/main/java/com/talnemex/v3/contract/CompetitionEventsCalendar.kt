/*
 * Competition calendar rendered from one state that may also be loading or offline.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.MayOfflineOrLoading

object CompetitionEventsCalendar {
    interface View {
        fun renderState(state: MayOfflineOrLoading<CompetitionCalendarInfo>)
    }

    interface Presenter
}
