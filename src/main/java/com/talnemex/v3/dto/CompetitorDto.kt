/*
 * A competitor with id, title and images, shared by matches, groups and standings.
 */
package com.talnemex.v3.dto

class CompetitorDto(
        val id: String,
        val title: String,
        val images: List<ImageDto>?
)
