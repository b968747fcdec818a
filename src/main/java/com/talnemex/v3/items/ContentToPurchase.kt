package com.talnemex.v3.items

import java.io.Serializable

/**
 * Content that can be bought, rented or reached by a subscription; apiType is its resource type on
 * the server (accesses, best prices, products).
 */
sealed class ContentToPurchase(val apiType: String) : Serializable {
    abstract val id: String
    abstract val name: String

    data class Movie(override val id: String, override val name: String, val poster: Image?, val preview: Image?) : ContentToPurchase("movies")

    data class Series(override val id: String, override val name: String, val poster: Image?, val preview: Image?) : ContentToPurchase("series")

    data class Season(
        override val id: String,
        val seriesName: String,
        val number: Int,
        val poster: Image?,
        val preview: Image?,
        val seriesId: String
    ) : ContentToPurchase("seasons") {
        override val name: String get() = seriesName
    }

    data class Channel(override val id: String, override val name: String, val preview: Image?, val logo: Image?) : ContentToPurchase("channels")
}
