/*
 * One day's program events, rendered from one state that may also be loading or offline.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem

object CompetitionEventsByDay {
    interface View {
        fun renderState(state: MayOfflineOrLoading<List<ProgramEventInfoItem>>)
    }

    interface Presenter
}
