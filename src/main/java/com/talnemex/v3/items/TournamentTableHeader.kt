package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/** The column titles line of a tournament table. */
object TournamentTableHeader : WithId {
    override val id: String get() = "tournament_table_header"
}
