/*
 * Serializable paging request for one competition's matches, starting at offset zero with thirty
 * items.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class MatchesParams(
    val competitionId: String,
    val offset: Int = 0,
    val limit: Int = 30
) : Serializable
