/*
 * Gson model for a short VOD listing. Only the release date, markers and catalog are declared
 * nullable.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * A plain class, so instances compare by reference.
 */
class ShortVodDto(
    val id: String,
    val name: String,
    @SerializedName("release_date")
    val releaseDate: String?,
    val genres: List<ItemWithNameDto>,
    val images: List<ImageDto>,
    val markers: List<String>?,
    @SerializedName("external_catalog")
    val catalog: ItemWithImagesDto?,
    val studios: List<ItemWithImagesDto>
)
