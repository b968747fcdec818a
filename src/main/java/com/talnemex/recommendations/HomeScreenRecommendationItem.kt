/*
 * Describes one recommendation with its deeplink path, optional duration, year and rating, and a
 * type parsed from text; it implements Serializable.
 */
package com.talnemex.recommendations

import com.talnemex.baselib.parcelables.IImageBase
import java.io.Serializable

/**
 * epgId falls back to id when not passed, so id "42" gives epgId "42".
 */
data class HomeScreenRecommendationItem(
    val id: String,
    val name: String,
    val type: Type,
    val description: String,
    val logo: IImageBase?,
    val preview: IImageBase?,
    val deeplinkPath: String,
    val durationMs: Long?,
    val productionYear: Int?,
    val rating: Float?,
    val epgId: String = id
) : Serializable {
    /**
     * Only CHANNEL counts as live; UNKNOWN and every other type return false.
     */
    fun isLive() = type == Type.CHANNEL

    enum class Type(val value: String) {
        CHANNEL("channel"),
        MOVIE("movie"),
        EPISODE("episode"),
        SERIES("series"),
        UNKNOWN("");

        companion object {
            /**
             * Matching is exact, so "Movie" returns UNKNOWN.
             */
            fun parse(text: String): Type {
                for (type in values()) {
                    if (type.value == text) return type
                }
                return UNKNOWN
            }
        }
    }
}
