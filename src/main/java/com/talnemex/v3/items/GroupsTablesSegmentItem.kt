package com.talnemex.v3.items

/** A page block's row of the group tables of a competition's group stage. */
data class GroupsTablesSegmentItem(val competitionId: String, val stage: CompetitionStageItem.GroupStage) : SegmentItem {
    override val id: String get() = "groups_${competitionId}_${stage.id}"
    override val name: String get() = stage.name
    override val items: List<TournamentTableItem> get() = stage.tables
    override val hasMoreItems: Boolean get() = false
}
