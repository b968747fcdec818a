/*
 * Gives only the info part of the calendar CompetitionEventsLoader builds for the competition
 * fixed at construction; the event list is dropped.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.CompetitionCalendarInfo
import rx.Single

class GetCompetitionCalendarInfoInteractor(private val competitionId: String) : SingleInteractor<CompetitionCalendarInfo, NoParams> {
    override fun interact(params: NoParams): Single<CompetitionCalendarInfo> = CompetitionEventsLoader.load(competitionId).map { it.info }
}
