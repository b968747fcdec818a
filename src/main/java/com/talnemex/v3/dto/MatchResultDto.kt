package com.talnemex.v3.dto

/**
 * The names match the JSON keys.
 */
class MatchResultDto(
        val competitor_id: String?,
        val score: Int?
)
