/*
 * Picks one single-table stage out of a freshly loaded competition.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.CompetitionStageItem
import rx.Single

/** The single-table stage stageId of competition competitionId; fails when the competition has no such stage. */
class GetSingleTableStageInteractor(
    private val competitionId: String,
    private val stageId: String
) : SingleInteractor<CompetitionStageItem.SingleTableStage, NoParams> {
    private val getCompetition = GetCompetitionByIdInteractor()

    /**
     * A group stage with that id does not match; a missing or wrong-kind id makes the Single fail
     * with NoSuchElementException instead of emitting.
     */
    override fun interact(params: NoParams): Single<CompetitionStageItem.SingleTableStage> =
        getCompetition.interact(competitionId).map { competition ->
            competition.stages.filterIsInstance<CompetitionStageItem.SingleTableStage>().firstOrNull { it.id == stageId }
                ?: throw NoSuchElementException("No single table stage $stageId in competition $competitionId")
        }
}
