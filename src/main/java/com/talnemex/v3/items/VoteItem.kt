package com.talnemex.v3.items

import com.talnemex.v3.dto.VoteDto
import java.io.Serializable

/**
 * The user's own vote on a movie or series (null when none) and the totals.
 */
data class VoteItem(val vote: Vote?, val upCount: Int, val downCount: Int) : Serializable {

    enum class Vote(val key: String) { UP("up"), DOWN("down") }

    companion object {
        fun fromDto(dto: VoteDto) = VoteItem(Vote.values().firstOrNull { it.key == dto.value }, dto.upCount, dto.downCount)
    }
}
