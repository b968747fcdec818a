/*
 * Streams the state of one stage of a competition to the view. The stage getter is wrapped in an
 * initial-loading observer, and that is passed through a lambda to an offline-aware observer. Each
 * emitted state is handed to renderState.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.SingleTableStageScreen
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.ObserveStateWithInitialLoadingInteractor
import com.talnemex.v3.interactors.competition.GetSingleTableStageInteractor

class SingleTableStageScreenPresenter(
    competitionId: String,
    stageId: String
) : MvpPresenter<SingleTableStageScreen.View>(), SingleTableStageScreen.Presenter {
    private val observeState = ObserveStateMayOfflineInteractor {
        ObserveStateWithInitialLoadingInteractor(
            GetSingleTableStageInteractor(competitionId, stageId)
        )
    }

    override fun onViewAttached() {
        super.onViewAttached()

        // The task starts again on every attach and runs only while the view is attached, so each
        // attach gets its own subscription.
        observeState.toTask {
            view?.renderState(it)
        }.runWhileViewAttached()
    }
}
