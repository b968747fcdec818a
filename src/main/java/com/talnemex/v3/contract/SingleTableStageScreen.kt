/*
 * Competition stage with one table, rendered from a state that may be loading or offline.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.CompetitionStageItem
import com.talnemex.v3.items.MayOfflineOrLoading

object SingleTableStageScreen {
    interface View {
        fun renderState(state: MayOfflineOrLoading<CompetitionStageItem.SingleTableStage>)
    }

    interface Presenter
}
