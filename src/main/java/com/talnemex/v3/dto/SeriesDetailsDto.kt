/*
 * Gson model for a series detail response. SerializedName maps the API's snake_case keys, such as
 * "has_season", onto Kotlin property names. The ratings list is meant for the RatingDto companion
 * lookups.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Nullable properties mark keys the response may omit. Seasons and studios are declared non-null.
 * As a plain class, it compares by reference, not by field values.
 */
class SeriesDetailsDto(
    val id: String,
    val name: String,
    @SerializedName("description")
    val descriptionHtml: String,
    @SerializedName("cast_members")
    val castMembers: List<CastMemberDto>?,
    @SerializedName("certification_ratings")
    val certificationRatings: List<CertificationRatingDto>?,
    val countries: List<ItemWithNameDto>?,
    val genres: List<ItemWithNameDto>?,
    val images: List<ImageDto>?,
    @SerializedName("original_name")
    val originalName: String?,
    @SerializedName("production_year")
    val productionYear: Int?,
    @SerializedName("user_rating")
    val userRating: Float?,
    val ratings: List<RatingDto>?,
    @SerializedName("release_date")
    val releaseDate: String?,
    val language: ItemWithNameDto?,
    val slug: String,
    val trailer: TrailerDto?,
    val seasons: List<SeasonDto>,
    @SerializedName("has_season")
    val showSeasonHeaders: Boolean,
    val markers: List<String>?,
    @SerializedName("external_catalog")
    val catalog: ItemWithImagesDto?,
    val studios: List<ItemWithImagesDto>
)
