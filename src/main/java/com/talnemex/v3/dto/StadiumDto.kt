/*
 * A match venue, as in MatchDto's stadium; both id and name may be null.
 */
package com.talnemex.v3.dto

class StadiumDto(
        val id: String?,
        val name: String?
)
