package com.talnemex.v3.items

/** A stage of a competition: one table for all competitors, or several group tables. */
sealed class CompetitionStageItem {
    abstract val id: String
    abstract val name: String

    /** competitionId: the competition the stage belongs to, which its table page loads. */
    data class SingleTableStage(override val id: String, override val name: String, val table: TournamentTableItem, val competitionId: String) : CompetitionStageItem()

    data class GroupStage(override val id: String, override val name: String, val tables: List<TournamentTableItem>) : CompetitionStageItem()
}
