/*
 * Builds the search widget's state from two inputs: a visibility flag and the query text. Changes
 * in visibility drive the state through SearchWidgetStateSwitch, which reads querySubject and
 * calls loadSuggestions. For a non-blank query, suggestions merge three sources. Server
 * suggestions and the top match are each subscribed after a 700 ms delay, while local suggestions
 * come at once from an optional helper. Top-match channel items can get a summary of their current
 * event through copyChannelSuggestionWithEvent, which SearchTopMatchSwitch drives.
 */
package com.talnemex.v3.interactors

import android.text.format.DateFormat
import com.talnemex.api.Api
import com.talnemex.app.TvApplication
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.SearchSuggestionsHelper
import com.talnemex.v3.contracts.SearchWidget
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.EpgInfo
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.SearchSuggestionItem
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class ObserveSearchWidgetStateInteractor(
        private val suggestionHelperProvider: () -> SearchSuggestionsHelper?
) : ObservableInteractor<SearchWidget.State, NoParams> {

    /**
     * The time format follows the device locale from the application context and formats event
     * start times in summaries.
     */
    private val dateFormat = DateFormat.getTimeFormat(TvApplication.getInstance())
    /**
     * Starts hidden. Sending the same value again does not restart the state, because interact
     * applies distinctUntilChanged.
     */
    private val visibilitySubject = BehaviorSubject.create(false)
    /**
     * Starts empty and is internal so the switch class can observe the query.
     */
    internal val querySubject = BehaviorSubject.create("")

    override fun interact(params: NoParams): Observable<SearchWidget.State> {
        return visibilitySubject
                .distinctUntilChanged()
                .switchMap(SearchWidgetStateSwitch(this))
    }

    /**
     * A blank or whitespace-only query gives a single empty list.
     */
    internal fun loadSuggestions(query: String): Observable<List<SearchSuggestionItem>> {
        return if (query.isBlank())
            Observable.just(emptyList())
        else {
            // combineLatest waits until every source has emitted once. The startWith empty lists
            // therefore let local results show at once. For example, at 0 ms the list holds only
            // local items, and server items and the top match join after the 700 ms delay plus the
            // request time.
            val topMatch = loadTopMatch(query)
                    .delaySubscription(queryProcessingDelayMs, TimeUnit.MILLISECONDS)
                    .startWith(Observable.just(emptyList()))
            // If the stream is unsubscribed during the delay, no server request is sent. An error
            // from any source replaces the whole result with one empty list.
            Observable.combineLatest(
                    loadServerSuggestions(query)
                            .toObservable()
                            .delaySubscription(queryProcessingDelayMs, TimeUnit.MILLISECONDS)
                            .startWith(Observable.just(emptyList())),
                    loadLocalSuggestions(query)
                            .toObservable(),
                    topMatch,
                    combineSuggestionsFunc)
                    .onErrorResumeNext { Observable.just(emptyList()) }
        }
    }


    private fun loadServerSuggestions(query: String) =
            Api().searchSuggestions(query)
                    .map(mapServerSuggestions)

    /**
     * The provider is called for each query, so a helper that becomes available later is picked
     * up. While it is null, local suggestions are an empty list.
     */
    private fun loadLocalSuggestions(query: String): Single<List<SearchSuggestionItem>> {
        val helper = suggestionHelperProvider.invoke()
        return helper
                ?.getSuggestions(query)
                ?.map(mapLocalSuggestions)
                ?: Single.just(emptyList())
    }

    private fun loadTopMatch(query: String): Observable<List<SearchSuggestionItem>> {
        return Api().searchTopMatch(query)
                .map { dtos ->
                    dtos.mapNotNull {
                        // DTOs whose type matches no ContentType key are dropped by mapNotNull,
                        // and runCatching turns an exception during the lookup into a dropped item
                        // too.
                        val contentType = runCatching { ContentType.values().firstOrNull { ct -> ct.key == it.type } }.getOrNull()
                        if (contentType != null) {
                            SearchSuggestionItem(it.id, it.name, "",
                                    SearchSuggestionItem.Info.TopMatch(it.id, contentType, Image.all(it.images), null))
                        } else null
                    }
                }
                .toObservable()
                .switchMap(SearchTopMatchSwitch(this))
    }

    internal fun copyChannelSuggestionWithEvent(suggestion: SearchSuggestionItem,
                                                topMatch: SearchSuggestionItem.Info.TopMatch,
                                                currentEvents: Map<String, EpgInfo>): SearchSuggestionItem {
        // The summary becomes "<start time> <event name>" only when the map holds a Loaded entry
        // under the top match's id. A missing entry or any other EpgInfo state sets the summary to
        // null.
        return suggestion.copy(info = topMatch.copy(summary = (currentEvents[topMatch.id] as? EpgInfo.Loaded)?.let { dateFormat.format(it.event.startAt) + " " + it.event.name }))
    }

    fun setVisibility(visible: Boolean) {
        visibilitySubject.onNext(visible)
    }

    fun onQueryChanged(query: String) {
        querySubject.onNext(query)
    }

    companion object {
        private const val queryProcessingDelayMs = 700L
    }
}
