/*
 * Turns the content currently playing into a stream of related-content states. Callers push
 * content through onContentChanged into a subject, and interact starts a new load each time the
 * content changes. Episodes are resolved from the cached series details. Channels come from the
 * cached channel list, driven by favorites changes. Catchups come from the channel's events
 * grouped by day. Any other type, a null content or a null lookup yields an empty state, and a
 * failed load falls back to onErrorEmptyState without ending the stream.
 */
package com.talnemex.v3.interactors

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.LastLoadedAllChannelsCache
import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.RelatedContent
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.interactors.events.ObserveChannelEventsByDaysInteractor
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.params.ChannelsParams
import rx.Observable
import rx.subjects.BehaviorSubject
import java.util.Date

class ObserveRelatedContentStateInteractor : ObservableInteractor<RelatedContent.State, NoParams> {
    /**
     * Seeded with null, so a subscriber to interact gets an empty state at once, before any
     * content is set.
     */
    private val currentContent = BehaviorSubject.create<PlayableContent?>(null as PlayableContent?)
    private var currentChannelsInteractor: ObserveItemsListStateInteractor<ChannelsParams, OnAirChannelItem>? = null
    private val itemsUpdater = ItemsUpdater(true)
    private var currentFavoritesIds: List<String>? = null
    private val ntp = Ntp.getInstance(TvApplication.getInstance())
    private val observeEventsByDay = ObserveChannelEventsByDaysInteractor()

    /**
     * switchMap drops the previous content's load when new content arrives, and
     * distinctUntilChanged compares with equals, so pushing equal content again does not restart
     * the load. The error handler sits inside switchMap, so a failure only ends one content's load
     * and the outer stream keeps working.
     */
    override fun interact(params: NoParams): Observable<RelatedContent.State> {
        return currentContent
                .distinctUntilChanged()
                .switchMap { content ->
                    loadStateByContent(content)
                            .onErrorResumeNext(onErrorEmptyState)
                }
    }

    /**
     * Each branch may return null. For example, an EPISODE with a null parentId, or a series
     * missing from the cache, makes the elvis fall back to a single empty State.
     */
    private fun loadStateByContent(content: PlayableContent?): Observable<RelatedContent.State> =
            when (content?.type) {
                PlayableContent.Type.EPISODE -> observeRelatedEpisodes(content!!.id, content.parentId)
                PlayableContent.Type.CHANNEL -> observeRelatedChannels(content!!.id)
                PlayableContent.Type.CATCHUP -> observeRelatedCatchups(content!!.id, content.parentId)
                else -> null
            } ?: Observable.just(RelatedContent.State())

    /**
     * Returns null when channelId is null. The events from all days are flattened and duplicates
     * are removed by equals. Each event then has its type recomputed for the current time, and
     * only catchup and currently airing events are kept, paired with the played id.
     */
    private fun observeRelatedCatchups(id: String?, channelId: String?): Observable<RelatedContent.State>? {
        return channelId
                ?.let { observeEventsByDay.interact(it) }
                ?.map { days ->
                    days
                            ?.flatMap { it.events }
                            ?.distinct()
                            ?: emptyList()
                }
                ?.map {
                    // The time is read on every emission, so each new days list is classified
                    // against fresh NTP-adjusted time rather than the time of subscription.
                    val currentDate = Date(ntp.currentTimeMillis)
                    it.map { event -> event.copyWithValidType(currentDate) }.filter { event -> event.type == EventType.CATCHUP || event.type == EventType.CURRENT } }
                ?.map { RelatedContent.State(it, id) }
                ?.toObservable()
    }

    /**
     * Null if seriesId is null or if the cache holds no details for it.
     */
    private fun observeRelatedEpisodes(episodeId: String?, seriesId: String?): Observable<RelatedContent.State>? {
        return seriesId?.let {
            LastLoadedSeriesDetailsCache.get(it)
                    ?.flatMapObservable(ObserveRelatedEpisodesMapper(episodeId))
        }
    }

    /**
     * Each favorites change reloads the cached channel list and resubscribes the updater, and
     * switchMap cancels the streams built for the previous favorites.
     */
    private fun observeRelatedChannels(currentChannelId: String) =
            ChannelsFavoritesManager.observeFavoriteIds()
                    .switchMap { LastLoadedAllChannelsCache.get(it).toObservable() }
                    .switchMap { itemsUpdater.updateItems(it) }
                    .map(ObserveRelatedChannelsMapper(currentChannelId))

    fun onContentChanged(content: PlayableContent?) = currentContent.onNext(content)

    fun onScrollNearToEnd() {
        currentChannelsInteractor?.handleScrollNearToEnd()
    }
}
