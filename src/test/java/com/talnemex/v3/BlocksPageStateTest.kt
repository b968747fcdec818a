/*
 * Checks against a local stub server how a blocks page becomes rows of collections, and how
 * incremental loading hands those rows out in batches. setUp points the app's server URL at the
 * stub and clears circuit-breaker state before each test, and tearDown restores the default URL.
 * kidsPage picks one blocks page from the cached page list, and rows flattens a state into name
 * and item-id pairs for comparison.
 */
package com.talnemex.v3

import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.v3.interactors.pages.blocks.IncrementalLoadingOnScrollPositionInteractor
import com.talnemex.v3.interactors.pages.blocks.ObserveBlocksPageStateInteractor
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.PageItem
import com.talnemex.difflist.WithId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.observers.TestSubscriber

/** The blocks page state built from the server's page, and its loading a few blocks at a time. */
@RunWith(RobolectricTestRunner::class)
class BlocksPageStateTest {
    private val server = StubServer(0, null)

    @Before
    fun setUp() {
        server.start()
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
    }

    @After
    fun tearDown() {
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    /**
     * Blocks until the cached page list arrives. first throws NoSuchElementException if no page
     * has that id, and the cast throws if the page is not a blocks page.
     */
    private fun kidsPage() = ApiDefinedPagesCache.get().toBlocking().value().first { it.id == "p-kids" } as PageItem.Blocks

    /**
     * Every state element must be a CollectionWithItems whose items implement WithId, or the casts
     * throw.
     */
    private fun rows(state: List<Any>) = state.map { (it as CollectionWithItems).let { row -> row.name to row.items.map { item -> (item as WithId).id } } }

    @Test
    fun kidsPageShowsItsCollectionsInBlockOrder() {
        val state = ObserveBlocksPageStateInteractor().interact(kidsPage()).toBlocking().first()
        assertEquals(listOf("Kids channels" to listOf("c5"), "For kids" to listOf("m5")), rows(state))
    }

    @Test
    fun blocksLoadFourAtATimeAndMoreOnScrollNearTheEnd() {
        // The kids page has two blocks, as the first test shows, so tripling them gives six. The
        // first batch is expected to show four, and one more load the remaining two.
        val page = kidsPage().let { it.copy(blocks = it.blocks + it.blocks + it.blocks) }
        val interactor = IncrementalLoadingOnScrollPositionInteractor { ObserveBlocksPageStateInteractor() }
        val subscriber = TestSubscriber<MayOfflineOrLoading<List<Any>>>()
        interactor.interact(page).subscribe(subscriber)
        // Keeps only Content events and their sizes, skipping Loading. A history such as [4, 4, 6]
        // therefore reflects delivered content only.
        fun contentSizes() = subscriber.onNextEvents.mapNotNull { (it as? MayOfflineOrLoading.Content)?.content?.size }
        // Polls every 50 ms for up to 20 seconds because results arrive on other threads. On
        // timeout it returns quietly and leaves the failure to the assertion that follows.
        fun awaitContentOf(size: Int) {
            val until = System.currentTimeMillis() + 20000
            while (size !in contentSizes() && System.currentTimeMillis() < until) Thread.sleep(50)
        }
        awaitContentOf(4)
        // The very first event must be Loading, before any content.
        assertTrue(subscriber.onNextEvents[0] is MayOfflineOrLoading.Loading)
        // Every content event before the scroll has exactly four rows, so no further batch was
        // loaded before it was asked for.
        assertEquals(setOf(4), contentSizes().toSet())
        interactor.handleScrollNearToEnd()
        awaitContentOf(6)
        assertEquals(6, contentSizes().last())
    }
}
