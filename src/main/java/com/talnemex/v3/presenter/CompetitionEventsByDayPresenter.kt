/*
 * Renders the events of one competition on one day across the given channels. The fetch is wrapped
 * in ObserveStateWithInitialLoadingInteractor and then ObserveStateMayOfflineInteractor, and each
 * attach subscribes and renders every emitted state.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.CompetitionEventsByDay
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.ObserveStateWithInitialLoadingInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionEventsByChannelsAndDay
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ShortChannelItem

class CompetitionEventsByDayPresenter(
    private val day: Day,
    private val competitionId: String,
    private val channels: List<ShortChannelItem>
) : MvpPresenter<CompetitionEventsByDay.View>(), CompetitionEventsByDay.Presenter {

    /**
     * The inner interactors are built inside a lambda, so the outer interactor decides when to
     * create them. day, competitionId and channels stay fixed for this presenter's life.
     */
    private val observeState = ObserveStateMayOfflineInteractor { ObserveStateWithInitialLoadingInteractor(GetCompetitionEventsByChannelsAndDay(day, competitionId, channels)) }

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeState.toTask { view?.renderState(it) })
    }
}
