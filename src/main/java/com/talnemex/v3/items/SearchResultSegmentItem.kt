/*
 * Builds one search-result section for a single content type from a page of paginated search
 * results, keeping the items shown, whether further pages exist, the query, a total count and an
 * optional date range. The companion create derives the paging flag and the count from the chunk.
 * The header name is resolved once, at construction, from the type's string resource with the
 * count filled in.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.lib.R
import com.talnemex.v3.items.params.PaginatedSearchParams
import java.util.Locale

data class SearchResultSegmentItem(
    val type: Type,
    override val items: List<Any>,
    override val hasMoreItems: Boolean,
    val query: String,
    val totalCount: Int,
    val startDate: Long? = null,
    val endDate: Long? = null
) : SegmentItem {
    /**
     * The id is the type's key, so two segments of the same type share an id.
     */
    override val id: String = type.key
    /**
     * Needs TvApplication.instance to exist before any segment is built; the count is formatted
     * with the default locale, so 12 becomes "12" in that locale's digits.
     */
    override val name: String? = TvApplication.instance.getString(
        when (type) {
            Type.CHANNELS -> R.string.search_header_channels
            Type.MOVIES -> R.string.search_header_movies
            Type.EVENTS -> R.string.search_header_on_air
            Type.SERIES -> R.string.search_header_series
            Type.AUDIOSHOWS -> R.string.search_header_audioshows
            Type.RADIO -> R.string.search_header_radio_stations
        }, String.format(Locale.getDefault(), "%d", totalCount)
    )

    companion object {
        // Null entries are dropped from items, and hasMoreItems is true whenever the chunk has
        // next-page params; when possibleTotalCount is null, totalCount falls back to the raw list
        // size, so a chunk of 10 entries with 2 nulls gives totalCount 10 and 8 items.
        fun create(
            chunk: ItemsChunk<PaginatedSearchParams, *>,
            type: Type,
            query: String,
            startDate: Long? = null,
            endDate: Long? = null
        ): SearchResultSegmentItem = SearchResultSegmentItem(
            type = type,
            items = chunk.items.filterNotNull(),
            hasMoreItems = chunk.nextChunkParams != null,
            query = query,
            totalCount = chunk.possibleTotalCount ?: chunk.items.size,
            startDate = startDate,
            endDate = endDate
        )
    }

    /**
     * Each key becomes the id of a segment of that type.
     */
    enum class Type(val key: String) {
        CHANNELS("channels_search"),
        MOVIES("movies_search"),
        EVENTS("events_search"),
        SERIES("series_search"),
        AUDIOSHOWS("audioshows_search"),
        RADIO("radio_search")
    }
}
