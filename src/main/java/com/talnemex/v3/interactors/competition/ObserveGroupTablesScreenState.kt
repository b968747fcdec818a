/*
 * Loads the competition and all its matches together, picks the stage by id and pairs each of its
 * tables with the matches between that table's competitors. The stream emits a loading state
 * first, then one content state.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.GroupTablesScreen
import com.talnemex.v3.interactors.list.GetAllItemsInteractor
import com.talnemex.v3.interactors.matches.GetMatchesInteractor
import com.talnemex.v3.items.CompetitionStageItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.TournamentTableItem
import com.talnemex.v3.items.params.MatchesParams
import rx.Observable
import rx.Single

/**
 * The group stage's tables, one page a table, each with the competition's matches played between
 * two competitors of that table. Loading until both are loaded; a stage that is not a group stage
 * gives no pages.
 */
class ObserveGroupTablesScreenState(
    private val competitionId: String,
    private val stageId: String
) : ObservableInteractor<MayOfflineOrLoading<List<GroupTablesScreen.Page>>, NoParams> {
    private val getCompetition = GetCompetitionByIdInteractor()
    /**
     * Follows every page of matches, so each table can see the whole competition.
     */
    private val getMatches = GetAllItemsInteractor(GetMatchesInteractor())

    /**
     * startWith puts loading ahead of the zipped result; a failure of either load ends the stream
     * with an error, not with a content state.
     */
    override fun interact(params: NoParams): Observable<MayOfflineOrLoading<List<GroupTablesScreen.Page>>> = Single.zip(
        getCompetition.interact(competitionId),
        getMatches.interact(MatchesParams(competitionId))
    ) { competition, matches ->
        val stage = competition.stages.firstOrNull { it.id == stageId } as? CompetitionStageItem.GroupStage
        // A missing stage, or one that is not a group stage, gives content with an empty page list
        // rather than an error.
        MayOfflineOrLoading.content(stage?.tables.orEmpty().map { GroupTablesScreen.Page(it, matchesOf(it, matches)) })
    }.toObservable().startWith(MayOfflineOrLoading.loading<List<GroupTablesScreen.Page>>())

    private fun matchesOf(table: TournamentTableItem, matches: List<MatchInfoItem>): List<MatchInfoItem> {
        // Matching is by competitor name, not id: a match counts for a table only when both its
        // competitors' names are among the table's rows.
        val names = table.rows.map { it.competitorName }.toSet()
        return matches.filter { it.firstCompetitor?.name in names && it.secondCompetitor?.name in names }
    }
}
