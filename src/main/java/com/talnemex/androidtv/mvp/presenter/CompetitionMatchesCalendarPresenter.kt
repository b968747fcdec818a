/*
 * Observes the matches calendar of one competition and passes each state to the view while it is
 * attached. The competition id is captured by the lambda that builds
 * LoadMatchesCalendarInteractor, so toTask is called without parameters.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.mvp.contracts.CompetitionMatchesCalendar
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.matches.LoadMatchesCalendarInteractor

class CompetitionMatchesCalendarPresenter(competitionId: String) : MvpPresenter<CompetitionMatchesCalendar.View>(), CompetitionMatchesCalendar.Presenter {

    private val observeState = ObserveStateMayOfflineInteractor {
            LoadMatchesCalendarInteractor(
                    competitionId
            )
    }

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeState.toTask {
            view?.renderState(it)
        })
    }
}
