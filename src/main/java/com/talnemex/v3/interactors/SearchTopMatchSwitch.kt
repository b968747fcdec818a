/*
 * Turns a suggestion list into a stream: when the list holds channel top matches, each of them
 * gets the events on air now for its channel, and every events emission rebuilds the list.
 */
package com.talnemex.v3.interactors

import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.SearchSuggestionItem
import rx.Observable
import rx.functions.Func1

/** Channel top matches get the event on air now as their summary, updated as it changes. */
internal class SearchTopMatchSwitch(
    private val owner: ObserveSearchWidgetStateInteractor
) : Func1<List<SearchSuggestionItem>, Observable<List<SearchSuggestionItem>>> {
    override fun call(items: List<SearchSuggestionItem>): Observable<List<SearchSuggestionItem>> {
        val channelIds = items.mapNotNull { channelTopMatch(it)?.id }
        // With no channel top match the unchanged list is emitted once and no events are observed.
        if (channelIds.isEmpty()) return Observable.just(items)
        return EventsManager.observeAndFetchCurrentEvents(channelIds).map { events ->
            items.map { item -> channelTopMatch(item)?.let { owner.copyChannelSuggestionWithEvent(item, it, events) } ?: item }
        }
    }

    private fun channelTopMatch(item: SearchSuggestionItem) =
        (item.info as? SearchSuggestionItem.Info.TopMatch)?.takeIf { it.type == ContentType.CHANNELS }
}
