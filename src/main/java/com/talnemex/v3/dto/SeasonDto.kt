/*
 * A season by number, with a non-null list of its episodes.
 */
package com.talnemex.v3.dto

class SeasonDto(
        val id: String,
        val number: Int,
        val episodes: List<EpisodeDto>
)
