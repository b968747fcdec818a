package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** One competitor's line of a tournament table. */
data class TournamentTableRowItem(
    override val id: String,
    val rank: Int,
    val competitorName: String,
    val competitorFlag: Image?,
    val played: Int,
    val won: Int,
    val drawn: Int,
    val lost: Int,
    val points: Int
) : WithId
