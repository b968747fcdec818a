/*
 * Shows calendar information for one competition: each time a view attaches, a task observing the
 * competition's calendar state starts, and every state it emits is passed to the view's
 * renderState.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.CompetitionEventsCalendar
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.ObserveStateWithInitialLoadingInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionCalendarInfoInteractor
import com.talnemex.v3.items.CompetitionCalendarInfo

class CompetitionEventsCalendarPresenter(val competitionId: String, val info: CompetitionCalendarInfo? = null)
    : MvpPresenter<CompetitionEventsCalendar.View>(), CompetitionEventsCalendar.Presenter {

    /**
     * The lambda builds the calendar loader from competitionId and the optional info handed to the
     * constructor.
     */
    private val observeState = ObserveStateMayOfflineInteractor {
        ObserveStateWithInitialLoadingInteractor(GetCompetitionCalendarInfoInteractor(competitionId), info)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeState.toTask(onNext = { view?.renderState(it) }))
    }
}
