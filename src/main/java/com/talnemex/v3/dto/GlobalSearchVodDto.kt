/*
 * A video found by global search: id, name, images and ratings.
 */
package com.talnemex.v3.dto

class GlobalSearchVodDto(
        val id: String,
        val name: String,
        val images: List<ImageDto>?,
        val ratings: List<RatingDto>?
)
