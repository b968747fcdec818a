/*
 * Describes a program's genres, production countries and year, cast, images and type, with Gson
 * mapping the snake_case JSON keys onto these properties.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Every field except id may be null.
 */
class ProgramDto(
    val id: String,
    val genres: List<ItemWithNameDto>?,
    @SerializedName("production_countries")
    val countries: List<String>?,
    @SerializedName("production_year")
    val productionYear: Int?,
    @SerializedName("cast_members")
    val castMembers: List<CastMemberDto>?,
    val images: List<ImageDto>?,
    @SerializedName("program_type")
    val programType: ItemWithNameDto?
)
