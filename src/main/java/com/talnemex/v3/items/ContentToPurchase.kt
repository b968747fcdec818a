package com.talnemex.v3.items

import java.io.Serializable

/**
 * Content that can be bought, rented or reached by a subscription; apiType is its resource type on
 * the server (accesses, best prices, products).
 */
sealed class ContentToPurchase(val apiType: String) : Serializable {
    abstract val id: String
    abstract val name: String
    abstract val preview: Image?
    open val poster: Image? get() = null
    open val logo: Image? get() = null

    data class Movie(override val id: String, override val name: String, override val poster: Image?, override val preview: Image?) : ContentToPurchase("movies")

    data class Series(override val id: String, override val name: String, override val poster: Image?, override val preview: Image?) : ContentToPurchase("series")

    data class Season(
        override val id: String,
        val seriesName: String,
        val number: Int,
        override val poster: Image?,
        override val preview: Image?,
        val seriesId: String
    ) : ContentToPurchase("seasons") {
        override val name: String get() = seriesName
    }

    data class Channel(override val id: String, override val name: String, override val preview: Image?, override val logo: Image?) : ContentToPurchase("channels")
}
