package com.talnemex.v3.dto

import java.util.concurrent.TimeUnit

/**
 * The ads of one stream: the VAST url template, how many pre-rolls, and where the mid-rolls fall.
 */
data class AdsParamsItem(
        val adUrlTemplate: String?,
        val preRollCount: Int,
        val midRoll: MidRollParams?
) {
    /**
     * count mid-rolls, the first at firstOffsetMs of playback and then one every nthOffsetMs.
     */
    data class MidRollParams(val count: Int, val firstOffsetMs: Int, val nthOffsetMs: Int) {
        /**
         * Index of the last mid-roll at or before the playback position (ms), -1 before the first.
         */
        fun getLastIndexBeforePosition(position: Int): Int = when {
            position < firstOffsetMs -> -1
            nthOffsetMs <= 0 -> 0
            else -> minOf(count - 1, (position - firstOffsetMs) / nthOffsetMs)
        }
    }

    companion object {
        /**
         * Null when the stream's ads are switched off. Offsets arrive in seconds.
         */
        fun fromDto(dto: AdsDto): AdsParamsItem? = if (dto.enabled == false) null else AdsParamsItem(
                adUrlTemplate = dto.urlTemplate,
                preRollCount = dto.preRollCount,
                midRoll = dto.midRollCount?.takeIf { it > 0 && dto.firstMidRollOffset != null }?.let {
                    MidRollParams(it, toMs(dto.firstMidRollOffset!!), toMs(dto.midRollOffset ?: 0))
                }
        )

        private fun toMs(seconds: Int) = TimeUnit.SECONDS.toMillis(seconds.toLong()).toInt()
    }
}
