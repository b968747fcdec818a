/*
 * Holds one source's rating with its own maximum and exposes it rescaled to ten points. The
 * companion helpers take a possibly null list and return the first entry from a named source, or
 * null.
 */
package com.talnemex.v3.dto

class RatingDto(
    val source: String,
    private val value: Float,
    private val max_value: Float
) {
    /**
     * Worked example: value 4 with max_value 5 gives 4 * 10 / 5 = 8.0.
     */
    val displayValue: Float
        get() = ratingDisplayValue(value, max_value)

    companion object {
        // A null list or no "imdb" entry gives null. Only the first match is checked, so a zero
        // first entry hides any later nonzero one.
        fun imdb(from: List<RatingDto>?): Float? = from.firstWithSource("imdb")

        fun kinopoisk(from: List<RatingDto>?): Float? = from.firstWithSource("kinopoisk")

        fun user(from: List<RatingDto>?): Float? = from.firstWithSource("users")

        // A zero rating is treated as missing.
        private fun List<RatingDto>?.firstWithSource(source: String) =
            this.orEmpty().firstOrNull { it.source == source }?.displayValue?.takeIf { it != 0f }

        // Scales the rating to a 10-point scale.
        private fun ratingDisplayValue(value: Float, maxValue: Float) = value * 10 / maxValue
    }
}
