package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** A tournament table (a whole stage's, or one group's) with its rows in rank order. */
data class TournamentTableItem(override val id: String, val name: String, val rows: List<TournamentTableRowItem>) : WithId
