/*
 * Holds one channel-style recommendation: an API id, optional name and logo, and a content type
 * parsed from a text tag.
 */
package com.talnemex.recommendations

import com.talnemex.baselib.parcelables.IImageBase

data class HomeScreenRecommendationChannelItem(
    val apiId: String,
    val name: String?,
    val type: ChannelType,
    val logo: IImageBase?
) {
    enum class ChannelType(val value: String) {
        WITH_CHANNELS("tv_channels"),
        WITH_MOVIES("movies"),
        WITH_SERIES("series"),
        UNKNOWN("");

        companion object {
            /**
             * Matching is exact and case-sensitive, so "Movies" yields UNKNOWN rather than
             * WITH_MOVIES, and unmatched text never throws.
             */
            fun parse(text: String): ChannelType {
                for (type in values()) {
                    if (type.value == text) return type
                }
                return UNKNOWN
            }
        }
    }
}
