/*
 * Loads home-screen recommendations from the backend and converts the response objects into
 * home-screen items. The channel, movie and series loaders each request a page of 25, shuffle it
 * and keep a random subset no larger than the caller's limit. They then pass through shared
 * extension functions that convert each object, replace any failure with an empty list and deliver
 * results on the IO scheduler. Recommendation channels and per-day events take separate paths
 * without that empty-list fallback. The event path first looks up the channel in
 * ChannelsDetailsCache, then loads that channel's events for the interval and keeps only those
 * overlapping it.
 */
package com.talnemex.leanback.recommendations

import com.talnemex.api.Api
import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.recommendations.HomeScreenRecommendationChannelItem
import com.talnemex.recommendations.HomeScreenRecommendationEventItem
import com.talnemex.recommendations.HomeScreenRecommendationItem
import com.talnemex.recommendations.IRecommendationApi
import com.talnemex.utils.LogTv
import com.talnemex.v3.dto.LeanbackRecommendationsChannelDto
import com.talnemex.v3.dto.LeanbackRecommendationsVodDto
import com.talnemex.v3.dto.RecommendationChannelDto
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.items.Image
import com.talnemex.v3.items.RawEventItem
import com.talnemex.v3.items.params.PaginationParams
import rx.Single
import rx.schedulers.Schedulers
import java.util.Date

/**
 * Загрузчик рекомендаций
 */
class RecommendationApi : IRecommendationApi {

    /**
     * Takes min(size, max) items after shuffling: 25 returned with max 5 gives 5 random channels,
     * while 3 returned gives all 3. A negative max makes subList throw, which the later
     * onErrorReturn turns into an empty list.
     */
    override fun loadChannels(maxRecommendations: Int): Single<List<HomeScreenRecommendationItem>> =
            Api().getChannelsRecommendations(PaginationParams(limit = 25))
                    .map { list ->
                        list.shuffled().subList(0, minOf(list.size, maxRecommendations))
                    }
                    .mapToChannelRecommendationItem()

    /**
     * Unlike the other loaders, errors reach the subscriber unchanged, and a null list is passed
     * on as null rather than as an empty list.
     */
    override fun loadRecommendationChannels(): Single<List<HomeScreenRecommendationChannelItem>> =
            Api().getRecommendationChannels()
                    .map { list -> list?.map { it.toHomeScreenChannelItem() } }


    override fun loadMovies(maxRecommendations: Int): Single<List<HomeScreenRecommendationItem>> {
        LogTv.d("NotificationsHelper", "loadMovies() called")
        return Api().getMoviesRecommendations(PaginationParams(limit = 25))
                .map { list ->
                    list.shuffled().subList(0, minOf(list.size, maxRecommendations))
                }.mapToVodRecommendationItem(HomeScreenRecommendationItem.Type.MOVIE)
    }

    override fun loadSeries(maxRecommendations: Int): Single<List<HomeScreenRecommendationItem>> {
        LogTv.d("NotificationsHelper", "loadSeries() called")
        return Api()
                .getSeriesRecommendations(PaginationParams(limit = 25))
                .map { list ->
                    list.shuffled().subList(0, minOf(list.size, maxRecommendations))
                }.mapToVodRecommendationItem(HomeScreenRecommendationItem.Type.SERIES)
    }

    /**
     * onErrorReturn sits after both map steps, so it also covers failures in the request, in
     * subList and in the conversion.
     */
    fun Single<List<LeanbackRecommendationsVodDto>>.mapToVodRecommendationItem(type: HomeScreenRecommendationItem.Type): Single<List<HomeScreenRecommendationItem>> =
            this.map { list -> list.map { it.toRecommendationItem(type) } }
                    .onErrorReturn {
                        LogTv.e("LoadRecommendationsHelper", "onErrorReturn() called")
                        emptyList()
                    }
                    .observeOn(Schedulers.io())

    fun Single<List<LeanbackRecommendationsChannelDto>>.mapToChannelRecommendationItem(): Single<List<HomeScreenRecommendationItem>> =
            this.map { list -> list.map { it.toRecommendationItem() } }
                    .onErrorReturn {
                        LogTv.e("LoadRecommendationsHelper", "onErrorReturn() called")
                        emptyList()
                    }
                    .observeOn(Schedulers.io())

    /**
     * Events are loaded with the cached item's id, not with the channelId argument. Errors from
     * the cache or the event load reach the subscriber.
     */
    override fun loadEventsByDay(channelId: String, startDate: Date, endDate: Date): Single<List<HomeScreenRecommendationEventItem>> =
            ChannelsDetailsCache.get(channelId)
                    .flatMap { item ->
                        EventsManager.getOrLoadEventsByInterval(item.id, startDate, endDate)
                                .map { rawEvents ->
                                    val dayEvents = rawEvents
                                            .filter { it.startAt.before(endDate) && it.endAt.after(startDate) }
                                            .map { recommendationFromRaw(it, item.info.logo) }
                                    LogTv.d(this, "loaded events for ", item.id, " day start= ", startDate, " end= ", endDate, " dayEvents ", dayEvents.size)
                                    if (dayEvents.size > 0)
                                        LogTv.d(this, "first is ", dayEvents.first())
                                    dayEvents
                                }
                    }

    /**
     * channelLogo defaults to null. loadEventsByDay passes the channel's logo, so every event of a
     * day shares it.
     */
    fun recommendationFromRaw(raw: RawEventItem, channelLogo: Image? = null) = HomeScreenRecommendationEventItem(
            id = raw.id,
            channelId = raw.channelId,
            description = raw.descriptionHtml,
            name = raw.name,
            preview = raw.preview,
            startAt = raw.startAt,
            endAt = raw.endAt,
            channelLogo = channelLogo
    )

    private fun RecommendationChannelDto.toHomeScreenChannelItem() =
            HomeScreenRecommendationChannelItem(
                    apiId = id,
                    name = name,
                    type = HomeScreenRecommendationChannelItem.ChannelType.parse(type ?: ""),
                    logo = Image.logo(images))

    /**
     * Turns durationSec into milliseconds (5400 gives 5 400 000) and treats a production year of 0
     * or less as absent. Only the first rating is shown. The logo is left null and the poster is
     * used as the preview.
     */
    private fun LeanbackRecommendationsVodDto.toRecommendationItem(itemType: HomeScreenRecommendationItem.Type) =
            HomeScreenRecommendationItem(
                    id = id,
                    name = name,
                    type = itemType,
                    description = description ?: "",
                    logo = null,
                    preview = Image.poster(images),
                    durationMs = durationSec?.times(1000),
                    productionYear = productionYear?.takeIf { it > 0 },
                    rating = ratings?.firstOrNull()?.displayValue,
                    deeplinkPath = getDeeplinkPath(itemType)
            )

    private fun LeanbackRecommendationsChannelDto.toRecommendationItem() =
            HomeScreenRecommendationItem(
                    id = id,
                    name = name,
                    type = HomeScreenRecommendationItem.Type.CHANNEL,
                    description = synopsis ?: "",
                    logo = Image.logo(images),
                    deeplinkPath = "channels",
                    durationMs = null,
                    productionYear = null,
                    rating = null,
                    preview = Image.livePreview(preview))

    /**
     * The when names every Type value shown, so it needs no else branch. UNKNOWN gets an empty
     * path.
     */
    private fun getDeeplinkPath(type: HomeScreenRecommendationItem.Type) = when (type) {
        HomeScreenRecommendationItem.Type.CHANNEL -> "channels"
        HomeScreenRecommendationItem.Type.MOVIE -> "movies"
        HomeScreenRecommendationItem.Type.SERIES -> "series"
        HomeScreenRecommendationItem.Type.EPISODE -> "episodes"
        HomeScreenRecommendationItem.Type.UNKNOWN -> ""
    }

}
