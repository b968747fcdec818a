/*
 * Fetches one competition and converts its DTO tree into items: stages keep server order, null
 * names and lists become empty, and rows() builds each table from standings, finding each
 * standing's competitor inline or by id.
 */
package com.talnemex.v3.interactors.competition

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.dto.CompetitionStandingDto
import com.talnemex.v3.dto.CompetitorDto
import com.talnemex.v3.items.CompetitionItem
import com.talnemex.v3.items.CompetitionStageItem
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.TournamentTableItem
import com.talnemex.v3.items.TournamentTableRowItem
import rx.Single

/** The competition with the given id and its stages: a stage with groups has a table per group, any other one table. */
class GetCompetitionByIdInteractor : SingleInteractor<CompetitionItem, String> {
    override fun interact(params: String): Single<CompetitionItem> = Api().getCompetition(params).map { dto ->
        CompetitionItem(dto.id, dto.name.orEmpty(), Image.logo(dto.images), dto.stages.orEmpty().map { stage ->
            val groups = stage.groups.orEmpty()
            if (groups.isNotEmpty())
                // Each group's rows look up competitors only in that group's own list;
                // single-table stages pass no list, so only inline competitors count there.
                CompetitionStageItem.GroupStage(stage.id, stage.name.orEmpty(), groups.map { group ->
                    TournamentTableItem(group.id, group.name.orEmpty(), rows(group.standings, group.competitors), dto.id, stage.id)
                })
            else
                CompetitionStageItem.SingleTableStage(stage.id, stage.name.orEmpty(),
                    TournamentTableItem(stage.id, stage.name.orEmpty(), rows(stage.standings, null)), dto.id)
        })
    }

    /** Rows in rank order; a standing without a known competitor is left out. */
    private fun rows(standings: List<CompetitionStandingDto>?, competitors: List<CompetitorDto>?) =
        standings.orEmpty().mapIndexedNotNull { index, standing ->
            val competitor = standing.competitor ?: competitors?.firstOrNull { it.id == standing.competitorId }
            // A standing whose competitor is neither inline nor found by competitorId yields no
            // row.
            competitor?.let {
                // A missing rank falls back to position plus one, so the third standing gets rank
                // 3; missing counts become 0, and the rows are then sorted by rank.
                TournamentTableRowItem(it.id, standing.rank ?: index + 1, it.title, Image.logo(it.images), standing.played ?: 0,
                    standing.won ?: 0, standing.drawn ?: 0, standing.lost ?: 0, standing.points ?: 0)
            }
        }.sortedBy { it.rank }
}
