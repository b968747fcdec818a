/*
 * Turns a page of watch-history items into one flat list that mixes date headers and items. Each
 * item is preceded by a new header whenever its date label differs from the last header added. The
 * label is the localized "today" string for the current day and a day-month-year date otherwise.
 * Paging fields of the loaded chunk pass through unchanged.
 */
package com.talnemex.v3.interactors.watched

import android.text.format.DateFormat
import android.text.format.DateUtils
import com.talnemex.app.TvApplication
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.lib.R
import com.talnemex.v3.items.ContinueWatchingHeader
import com.talnemex.v3.items.WatchHistoryItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.items.params.PaginationParams
import rx.Single
import java.util.Date

class GetWatchHistoryWithHeadersInteractor : GetChunkInteractor<PaginationParams, Any> {

    companion object {
        private const val headerFormat = "d MMMM yyyy"
    }

    private val getWatchedInteractor = GetWatchHistoryInteractor()

    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, Any>> {
        // Headers are rebuilt for each page, so a day that spans two pages gets its header again
        // at the top of the second page.
        return getWatchedInteractor.interact(params).map { chunk ->
            ItemsChunk(
                    items = createListWithHeaders(chunk.items),
                    nextChunkParams = chunk.nextChunkParams,
                    possibleTotalCount = chunk.possibleTotalCount
                    )
        }
    }

    private fun createListWithHeaders(source: List<WatchHistoryItem>): List<Any> {
        val list = mutableListOf<Any>()
        var header: ContinueWatchingHeader? = null
        source.forEach {
            val headerText = getLastUpdateDateLabel(it.updatedAt)
            // Only the last header is compared, so days group correctly only if the source is
            // ordered by date. Undated items add no header and stay under the previous one. For
            // example, the dates today, today, 3 March give header, item, item, header, item.
            if (headerText != header?.text && headerText != null) {
                header = ContinueWatchingHeader(headerText)
                list += header!!
            }
            list += WatchedItem.fromHistory(it)
        }
        return list
    }

    private fun getLastUpdateDateLabel(updateDate: Date?): String? =
            when {
                updateDate == null -> null
                DateUtils.isToday(updateDate.time) -> TvApplication.instance.getString(R.string.today)
                else -> DateFormat.format(headerFormat, updateDate.time).toString()
            }
}
