/*
 * An audioshow in brief: name, markers, genres, images, and "alt_description" mapped to
 * altDescription.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class ShortAudioshowDto(
        val id: String,
        val name: String,
        val markers: List<String>?,
        @SerializedName("alt_description")
        val altDescription: String?,
        val images: List<ImageDto>?,
        val genres: List<ItemWithNameDto>?
)
