/*
 * Describes a programme-guide event by its time range, owning channel and optional display fields,
 * and builds placeholder filler events for spans without data. Every filler shares one fixed id,
 * and isFiller checks only that id.
 */
package com.talnemex.epg.items

import com.talnemex.baselib.parcelables.IImageBase
import java.util.Date
import kotlin.jvm.JvmStatic

data class EpgEventItem(val id: String,
                        val startDate: Date,
                        val endDate: Date,
                        val channelId: String,
                        val title: String? = null,
                        val subtitle: String? = null,
                        val description: String? = null,
                        val preview: IImageBase? = null,
                        val source: Any? = null) {

    /**
     * Start is inclusive and end exclusive, so with events 0–100 and 100–200, millis 100 matches
     * only the second.
     */
    fun isCurrent(millis: Long) = millis >= startDate.time && millis < endDate.time

    companion object {
        private const val ID_FILLER = "id_filler"
        /**
         * Four hours in milliseconds (14,400,000).
         */
        private const val MAX_UNAVAILABLE = 4 * 60 * 60 * 1000L

        @JvmStatic
        fun isFiller(epgEvent: EpgEventItem) = epgEvent.id == ID_FILLER

        @JvmStatic
        fun filler(channelId: String, start: Long, end: Long) = EpgEventItem(
                id = ID_FILLER,
                startDate = Date(start),
                endDate = Date(end),
                channelId = channelId
        )

        // Covers the range with filler events no longer than MAX_UNAVAILABLE each
        @JvmStatic
        fun createUnavailable(minTimestamp: Date, maxTimestamp: Date, channelId: String): List<EpgEventItem> {
            val events = mutableListOf<EpgEventItem>()
            // An empty or reversed range yields an empty list.
            if (maxTimestamp > minTimestamp) {
                var from = minTimestamp.time
                while (from < maxTimestamp.time) {
                    // The last piece takes only the remainder: a 10-hour span gives back-to-back
                    // pieces of 4, 4 and 2 hours.
                    val length = if (maxTimestamp.time - from < MAX_UNAVAILABLE) maxTimestamp.time - from else MAX_UNAVAILABLE
                    events.add(filler(channelId, from, from + length))
                    from += length
                }
            }
            return events
        }
    }
}
