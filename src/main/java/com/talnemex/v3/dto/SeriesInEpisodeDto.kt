/*
 * Gson model for the series summary carried inside an episode response.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Comparing two instances checks all five fields, catalog and studios included.
 */
data class SeriesInEpisodeDto(
    val id: String,
    val name: String,
    @SerializedName("external_catalog")
    val catalog: ItemWithImagesDto?,
    val studios: List<ItemWithImagesDto>,
    @SerializedName("has_season")
    val showSeasonHeaders: Boolean
)
