/*
 * Checks the paging rules of ItemsChunk and ObserveItemsListStateInteractor. The first test parses
 * list responses with Gson into ItemsChunk and joins two pages. The second drives the interactor
 * with Pages, which serves five strings two at a time, and records every page offset requested and
 * every list state emitted.
 */
package com.talnemex.incremental.list

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.items.params.PaginationParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import rx.Single
import rx.observers.TestSubscriber

/** Paging rules every list screen rests on: where the next page starts, when paging ends, how pages join. */
class ItemsChunkPagingTest {

    private fun response(json: String): ListItemsResponse<String> =
        Gson().fromJson(json, object : TypeToken<ListItemsResponse<String>>() {}.type)

    @Test
    fun nextPageStartsAfterTheReturnedItems_andEndsAtTheTotal() {
        // The null entry is dropped, leaving two items, yet the next offset is 0 + 3 = 3 and not
        // 2, so it follows the page's count rather than the items kept.
        val first = ItemsChunk.create(response("""{"data":["a",null,"b"],"meta":{"pagination":{"offset":0,"count":3,"total":5}}}"""), PaginationParams(0, 3))
        assertEquals(listOf("a", "b"), first.items)
        assertEquals(PaginationParams(3, 3), first.nextChunkParams)
        assertEquals(5, first.possibleTotalCount)

        val last = ItemsChunk.create(response("""{"data":["c","d"],"meta":{"pagination":{"offset":3,"count":2,"total":5}}}"""), PaginationParams(3, 3))
        // Offset 3 plus count 2 equals the total of 5, so there is no next page.
        assertNull(last.nextChunkParams)
        val all = ItemsChunk.combine(first, last)
        assertEquals(listOf("a", "b", "c", "d"), all.items)
        // Joined pages keep the later page's next params, here none.
        assertNull(all.nextChunkParams)
    }

    /** Pages of 2 over "0".."4", keyed by offset. */
    private class Pages : GetChunkInteractor<Int, String> {
        val requested = mutableListOf<Int>()
        /**
         * Each call records its offset. Items run from the offset up to but not including 5, and
         * the next offset is offset + 2 while it stays below 5. Offset 4 gives just "4", and 6 is
         * not below 5, so there is no next page.
         */
        override fun interact(params: Int): Single<ItemsChunk<Int, String>> = Single.fromCallable {
            requested += params
            val items = (params until minOf(params + 2, 5)).map { it.toString() }
            ItemsChunk(items, (params + 2).takeIf { it < 5 }, 5)
        }
    }

    @Test
    fun scrollNearToEndLoadsTheNextPageUntilTheLast() {
        val pages = Pages()
        val interactor = ObserveItemsListStateInteractor(pages, 0)
        val states = TestSubscriber<ItemsListState<String>>()
        // Subscribing loads offset 0 without any scroll.
        interactor.interact(NoParams()).subscribe(states)
        // Pages answers synchronously, so each load is done before the next call. The first two
        // calls load offsets 2 and 4; the last two find no next page and request nothing.
        repeat(4) { interactor.handleScrollNearToEnd() }

        assertEquals(listOf(0, 2, 4), pages.requested)
        // Each load emits the current items with the flag true before the new page arrives, then
        // the joined list with the flag false: three loads give six states.
        assertEquals(
            listOf(
                ItemsListState(emptyList(), true), ItemsListState(listOf("0", "1"), false),
                ItemsListState(listOf("0", "1"), true), ItemsListState(listOf("0", "1", "2", "3"), false),
                ItemsListState(listOf("0", "1", "2", "3"), true), ItemsListState(listOf("0", "1", "2", "3", "4"), false)
            ),
            states.onNextEvents
        )
    }
}
