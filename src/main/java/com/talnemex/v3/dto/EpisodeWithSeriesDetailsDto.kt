/*
 * An episode's id together with the full details of its series.
 */
package com.talnemex.v3.dto

class EpisodeWithSeriesDetailsDto(
        val id: String,
        val series: SeriesDetailsDto
)
