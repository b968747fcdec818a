package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * A tournament table (a whole stage's, or one group's) with its rows in rank order; a group's table
 * also names its competition and stage, which the group tables page opens.
 */
data class TournamentTableItem(override val id: String, val name: String, val rows: List<TournamentTableRowItem>,
                               val competitionId: String? = null, val stageId: String? = null) : WithId
