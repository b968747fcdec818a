/*
 * Details of one audioshow, read by Gson from JSON; SerializedName maps the snake_case keys, and
 * every field but id and name may be null.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class AudioshowDetailsDto(
        val id: String,
        val name: String,
        @SerializedName("alt_description")
        val altDescription: String?,
        val description: String?,
        val images: List<ImageDto>?,
        val genres: List<ItemWithNameDto>?,
        val countries: List<ItemWithNameDto>?,
        @SerializedName("cast_members")
        val castMembers: List<CastMemberDto>?,
        @SerializedName("certification_ratings")
        val certificationRatings: List<CertificationRatingDto>?,
        val parts: List<PartDto>?
) {
    /**
     * One part of the show, known by id and number; its stream info comes from the "video_file"
     * key.
     */
    class PartDto(
            val id: String,
            val number: Int,
            val distribution: String?,
            @SerializedName("video_file")
            val streamInfo: StreamInfoDto?
    )
}
