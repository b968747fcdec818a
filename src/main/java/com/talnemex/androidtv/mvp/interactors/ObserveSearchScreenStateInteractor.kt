/*
 * Turns typed search queries into a stream of search screen states, each wrapped as loading or
 * content. Queries enter through onQueryChanged. A blank query emits the empty state at once. A
 * non-blank one first shows the previous result, or loading if there is none, then waits for
 * either the delay or onSubmitClick before combining four search interactors. switchMap drops a
 * pending search when a newer query arrives. lastLoadedResult is shared between the stream and the
 * clearing methods, so clearing it changes what the next search shows first.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.androidtv.mvp.contracts.SearchScreen
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.interactors.search.GetChannelsSearchResultInteractor
import com.talnemex.v3.interactors.search.GetEventsSearchResultInteractor
import com.talnemex.v3.interactors.search.GetMoviesSearchResultInteractor
import com.talnemex.v3.interactors.search.GetSeriesSearchResultInteractor
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject

class ObserveSearchScreenStateInteractor :
    ObservableInteractor<MayOfflineOrLoading<SearchScreen.State>, NoParams> {

    companion object {
        /**
         * Quiet time after the latest query before a search starts, unless submit comes first.
         */
        private const val queryProcessingDelayMs = 2000L
    }

    /**
     * Holds only a result with at least one segment. It becomes the first state of the next search
     * and the fallback when that search fails.
     */
    internal var lastLoadedResult: SearchScreen.State? = null
    /**
     * Seeded with "", so a new subscriber gets the empty state at once.
     */
    private val querySubject = BehaviorSubject.create("")
    /**
     * Not replayed, so a submit sent before a search starts waiting is ignored.
     */
    private val submitSubject = PublishSubject.create<Unit>()

    private val getChannelsInteractor = GetChannelsSearchResultInteractor()
    private val getMoviesInteractor = GetMoviesSearchResultInteractor()
    private val getSeriesInteractor = GetSeriesSearchResultInteractor()
    private val getEventsInteractor = GetEventsSearchResultInteractor()

    internal val emptyState = SearchScreen.State(emptyList(), "")

    /**
     * Example: typing "ab" and then "abc" within two seconds makes switchMap drop the wait for
     * "ab", so only "abc" is searched.
     */
    override fun interact(params: NoParams): Observable<MayOfflineOrLoading<SearchScreen.State>> =
        querySubject.distinctUntilChanged()
            .switchMap { query ->
                if (query.isBlank()) {
                    // Clearing here makes the next non-blank query start from loading, not from
                    // stale results.
                    lastLoadedResult = null
                    Observable.just(MayOfflineOrLoading.content(emptyState))
                } else {
                    val prevState = lastLoadedResult?.let { MayOfflineOrLoading.content(it) }
                        ?: MayOfflineOrLoading.loading()
                    // amb completes on whichever comes first, the delay or a submit. A failure
                    // anywhere falls back to prevState, and the final distinctUntilChanged drops
                    // that repeat.
                    waitProcessingTimeoutOrSubmitAction()
                        .toSingle { Unit }
                        .flatMap { loadSearchResults(query) }
                        .doOnSuccess { result ->
                            lastLoadedResult = result.takeIf { it.segments.isNotEmpty() }
                        }
                        .map { MayOfflineOrLoading.content(it) }
                        .toObservable()
                        .startWith(prevState)
                        .onErrorReturn { prevState }
                }
            }
            .distinctUntilChanged()

    /**
     * Do not actually start the search while user is typing, wait until processing timeout or "On submit click" action is triggered
     */
    internal fun waitProcessingTimeoutOrSubmitAction(): Completable =
        Completable.amb(
            Completable.complete().delay(queryProcessingDelayMs, TimeUnit.MILLISECONDS),
            submitSubject.take(1).toCompletable()
        )

    /**
     * A query equal to the current one is dropped by distinctUntilChanged, so cleanCached alone
     * starts no reload.
     */
    fun onQueryChanged(query: String, cleanCached: Boolean) {
        if (cleanCached) lastLoadedResult = null
        querySubject.onNext(query)
    }

    /**
     * zip emits only after all four succeed, and one failure fails the whole Single. Segments are
     * ordered channels, movies, events, series.
     */
    internal fun loadSearchResults(query: String): Single<SearchScreen.State> {
        val params = PaginatedSearchParams(query)

        return Single.zip(
            getChannelsInteractor.interact(params),
            getMoviesInteractor.interact(params),
            getSeriesInteractor.interact(params),
            getEventsInteractor.interact(params)
        ) { channels, movies, series, events ->
            SearchScreen.State(
                listOfNotNull(
                    result(chunk = channels, query = query, type = SearchResultSegmentItem.Type.CHANNELS),
                    result(chunk = movies, query = query, type = SearchResultSegmentItem.Type.MOVIES),
                    result(chunk = events, query = query, type = SearchResultSegmentItem.Type.EVENTS),
                    result(chunk = series, query = query, type = SearchResultSegmentItem.Type.SERIES)
                ),
                query
            )
        }
    }

    private fun result(
        chunk: ItemsChunk<PaginatedSearchParams, *>,
        query: String,
        type: SearchResultSegmentItem.Type
    ): SearchResultSegmentItem? =
        if (chunk.items.isEmpty()) {
            // Empty segments are left out, so a query that finds nothing yields a state with no
            // segments, which is never cached.
            null
        } else {
            // Example: possibleTotalCount 25 with 10 items gives hasMoreItems true. A null total
            // counts as 0, so hasMoreItems is false.
            SearchResultSegmentItem(
                type = type,
                items = chunk.items.filterNotNull(),
                hasMoreItems = chunk.possibleTotalCount ?: 0 > chunk.items.size,
                query = query,
                totalCount = chunk.possibleTotalCount ?: 0
            )
        }

    fun cleanCachedResult() {
        lastLoadedResult = null
    }

    /**
     * Ends the current wait early; it has no effect while no non-blank query is waiting.
     */
    fun onSubmitClick() {
        submitSubject.onNext(Unit)
    }
}
