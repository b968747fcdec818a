/*
 * Maps a watch-progress record to a history item by looking up its resource id in a map of already
 * loaded details. A movie DTO gives a movie item and an episode DTO gives an episode item. A
 * missing or other-typed entry gives null. The id, percent and parsed update time come from the
 * record.
 */
package com.talnemex.v3.interactors.watched

import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.v3.dto.EpisodeWithShortSeriesAndSeasonDto
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.dto.WatchProgressDto
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.WatchHistoryItem

/**
 * Because it is a function type, an instance can be passed directly to collection mapping calls.
 */
internal class WatchHistoryItemMapper(private val itemsMap: Map<String, Any>) : (WatchProgressDto) -> WatchHistoryItem? {
    override fun invoke(dto: WatchProgressDto): WatchHistoryItem? {

        val item = itemsMap[dto.resource.id]

        return when (item) {
            is ShortVodDto -> WatchHistoryItem.Movie(
                    item = ShortMoviePreviewItem.fromDto(item),
                    id = dto.id,
                    progressPercents = dto.percents,
                    updatedAt = DateFormatHelper.parseDateString(dto.updatedAt))
            is EpisodeWithShortSeriesAndSeasonDto -> WatchHistoryItem.Episode(
                    item = ShortEpisodeItem.fromDto(item),
                    id = dto.id,
                    progressPercents = dto.percents,
                    updatedAt = DateFormatHelper.parseDateString(dto.updatedAt))
            else -> null
        }
    }
}
