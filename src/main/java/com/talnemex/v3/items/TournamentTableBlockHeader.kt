package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** The title of a page block's tournament table; hasMore when rows were cut off. */
data class TournamentTableBlockHeader(val stage: CompetitionStageItem.SingleTableStage, val hasMore: Boolean) : WithId {
    override val id: String get() = "table_header_${stage.id}"
}
