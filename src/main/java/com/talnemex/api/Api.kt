/*
 * Wraps the RestApiInterface calls in Rx Singles and Completables, turning raw responses into
 * DTOs, plain lists or ItemsChunk pages for incremental lists. Most methods make one request
 * through the companion's rest getter and then either map the response to its data or build an
 * ItemsChunk whose next parameters are a copy with a new offset. Longer lists are fetched either
 * through AllItemsLoaderImpl with DEFAULT_LIMIT, or by splitting an id list into groups of
 * DEFAULT_LIMIT and merging the replies. getStream fills stream parameters from the config, the
 * display and the connection state, and event search rounds its time bounds to quarter hours. The
 * companion holds the two RetrofitApi creators, which recreate() replaces; every later use of rest
 * or restNoAuth goes through whichever creators are current.
 */
package com.talnemex.api

import android.graphics.Point
import com.talnemex.api.util.AllItemsLoaderImpl
import com.talnemex.api.util.ApiQuery
import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.data.AvatarData
import com.talnemex.data.CountryAvailability
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.libdeviceutils.DisplayUtils
import com.talnemex.libmediaplayercommon.ContentAuthority
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.dto.AudioshowDetailsDto
import com.talnemex.v3.dto.BannerDto
import com.talnemex.v3.dto.BestPriceDto
import com.talnemex.v3.dto.ChannelDetailsDto
import com.talnemex.v3.dto.CollectionDto
import com.talnemex.v3.dto.CompetitionDto
import com.talnemex.v3.dto.EpisodeWithShortSeriesAndSeasonDto
import com.talnemex.v3.dto.ExtendedAccessDto
import com.talnemex.v3.dto.GlobalSearchChannelDto
import com.talnemex.v3.dto.GlobalSearchVodDto
import com.talnemex.v3.dto.ItemWithNameDto
import com.talnemex.v3.dto.LeanbackRecommendationsChannelDto
import com.talnemex.v3.dto.LeanbackRecommendationsVodDto
import com.talnemex.v3.dto.MatchDetailsDto
import com.talnemex.v3.dto.MatchDto
import com.talnemex.v3.dto.MatchOrHighlightDto
import com.talnemex.v3.dto.MovieDetailsDto
import com.talnemex.v3.dto.NetworkInfoDto
import com.talnemex.v3.dto.NewsDto
import com.talnemex.v3.dto.NoVpaidDevicesListDto
import com.talnemex.v3.dto.PageDto
import com.talnemex.v3.dto.ProgramDto
import com.talnemex.v3.dto.ProgramEventDto
import com.talnemex.v3.dto.PromoCodeData
import com.talnemex.v3.dto.QuestionDto
import com.talnemex.v3.dto.QuestionPlatformDto
import com.talnemex.v3.dto.RadioStationDto
import com.talnemex.v3.dto.RecommendationChannelDto
import com.talnemex.v3.dto.SearchSuggestionDto
import com.talnemex.v3.dto.SeriesDetailsDto
import com.talnemex.v3.dto.ShortAudioshowDto
import com.talnemex.v3.dto.ShortBlackoutDto
import com.talnemex.v3.dto.ShortChannelDto
import com.talnemex.v3.dto.ShortEventDto
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.dto.StreamDto
import com.talnemex.v3.dto.TopMatchDto
import com.talnemex.v3.dto.VoteDto
import com.talnemex.v3.dto.configs.ConfigDto
import com.talnemex.v3.dto.configs.PushConfigDto
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.params.ChannelsParams
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.MatchesParams
import com.talnemex.v3.items.params.PaginatedByIdsParams
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.items.params.PaginationParams
import com.talnemex.v3.items.params.PaginationWithFiltersParams
import com.talnemex.v3.items.params.ProductItemsParams
import rx.Completable
import rx.Observable
import rx.Single
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Holds no state of its own; every request goes through the companion's rest or restNoAuth
 * getters, so instances differ only in which creators are current when a method is called.
 */
class Api {

    /**
     * errorWhen is given the check that data is null, and the map after it unwraps data with !!;
     * if a null ever reached the map, the NullPointerException would end the Single with an error
     * instead of a value.
     */
    fun getPromoCodeInfo(id: String): Single<PromoCodeData> = rest.promoCodeInfo(id)
            .errorWhen { it.data == null }
            .map { it.data!! }

    fun getNetworkInfo(): Single<NetworkInfoDto> {
        return rest.networkInfo().map { it.data }
    }

    fun getPages(): Single<List<PageDto>> {
        return rest.pages().map { it.data }
    }

    /**
     * The query asks for the avatar expansion with its image, then has the shared default query
     * filled in; the whole ListItemsResponse is returned rather than just its data.
     */
    fun getAvatars(): Single<ListItemsResponse<AvatarData>> {
        val query = ApiQuery()
        query.expand("avatar").with("image")
        return rest.avatars(query.fill(defQuery))
    }

    /**
     * This is the only method here that uses restNoAuth, so the config request goes through the
     * client built with createApi(false).
     */
    fun getConfig(): Single<ConfigDto> {
        return restNoAuth.config().map { it.data!! }
    }

    fun getNoVpaidDevicesList(): Single<NoVpaidDevicesListDto> {
        return rest.noVpaidDevicesList().map { it.data!! }
    }

    /**
     * The loader gets a request that takes offset and limit for this filter and content type;
     * getAll is called with DEFAULT_LIMIT and the data of its combined response is returned.
     */
    fun getFilterOptions(filterType: String, contentType: String): Single<List<ItemWithNameDto>> {
        return AllItemsLoaderImpl { offset, limit -> rest.filterOptions(filterType, contentType, offset, limit) }
                .getAll(DEFAULT_LIMIT)
                .map { it.data }
    }

    /**
     * If the access list comes back empty, the result is true, so content with no access record is
     * treated as allowed.
     */
    fun checkIsAccessAllowed(content: PlayableContent): Single<Boolean> = rest
            .access(content.type.apiType, content.id)
            .map { it.data.firstOrNull()?.allowed ?: true }

    /**
     * Types are deduplicated but ids are not, so the two strings do not line up by position: three
     * items of two types give two types and three ids.
     */
    fun getExtendedAccesses(contents: List<ContentToPurchase>): Single<List<ExtendedAccessDto>> = rest
            .extendedAccess(
                    types = contents.map { it.apiType }.distinct().joinToString(","),
                    ids = contents.joinToString(",") { it.id }
            )
            .map { it.data }

    /**
     * Each rent plan type is sent as its enum name in lower case; resource types are deduplicated
     * and resource ids are kept in order, as in getExtendedAccesses.
     */
    fun getBestPrices(resources: List<ContentToPurchase>, types: List<PaymentPlan.RentPlan.Type>): Single<List<BestPriceDto>> =
            rest
                    .bestPrices(
                            types = types.joinToString(",") { it.name.toLowerCase() },
                            resourcesTypes = resources.map { it.apiType }.distinct().joinToString(","),
                            resourcesIds = resources.joinToString(",") { it.id }
                    )
                    .map { it.data }

    /**
     * Asks for movie and episode types together and turns the reply into a map from resource id to
     * allowed; ids missing from the reply are missing from the map, and if an id appears twice,
     * associate keeps the last entry.
     */
    fun getMoviesAndEpisodesAccesses(ids: List<String>): Single<Map<String, Boolean>> = rest.access(
            type = listOf(
                    PlayableContent.Type.MOVIE.apiType,
                    PlayableContent.Type.EPISODE.apiType
            ).joinToString(","),
            id = ids.joinToString(",")
    ).map { response ->
        response.data.associate { it.resource.id to it.allowed }
    }

    /**
     * Builds every stream parameter on the client from the chosen DRM, the screen and the
     * connection, then unwraps data with !!.
     */
    fun getStream(
            type: String,
            id: String,
            drms: List<String>,
            isChromecast: Boolean = false,
            offline: Boolean = false
    ): Single<StreamDto> {
        // Picks one DRM from the offered list through the config; Chromecast playback uses its own
        // list of allowed DRMs.
        val drm = if (isChromecast) {
            ConfigManager.getInstance().config.getCastAllowedDrm(drms)
        } else {
            ConfigManager.getInstance().config.getAllowedDrm(drms)
        }

        // The when checks in order, so a radio_stations request asks for raw even when
        // isChromecast is true; other Chromecast requests ask for dash, and everything else gets
        // the protocol PlayerUtils derives from the chosen DRM.
        val protocol = when {
            type == "radio_stations" -> "raw"
            isChromecast -> "dash"
            else -> PlayerUtils.getProtocol(drm)
        }
        // The vcas parameter is set only when the chosen DRM is verimatrix; for any other DRM, or
        // none, it is null.
        val systemId = if (drm == "verimatrix") {
            ContentAuthority.getInstance().systemId
        } else {
            null
        }

        // Chromecast always reports 1920 by 1080; otherwise the size comes from the last started
        // activity, and the Point is read as x for width and y for height below.
        val videoResolution = if (isChromecast) {
            Point(1920, 1080)
        } else {
            DisplayUtils.getDisplaySizeForPlayer(LastStartedActivityLink.getActivity())
        }
        // Anything other than CONNECTED_WIFI, including no connection at all, is reported as
        // mobile, while Chromecast is always reported as wifi.
        val network = if (isChromecast || ConnectionManager.getStatus() == ConnectionStatus.CONNECTED_WIFI) "wifi" else "mobile"
        // Codecs are fixed to h264 and mp4a, and restrictions is offline only for downloads and
        // null otherwise.
        return rest.stream(
                resource = type,
                id = id,
                drm = drm,
                protocol = protocol,
                screenHeight = videoResolution.y,
                screenWidth = videoResolution.x,
                videoCodec = "h264",
                audioCodec = "mp4a",
                vcas = systemId,
                connectionType = network,
                restrictions = if (offline) "offline" else null
        ).map { it.data!! }
    }

    /**
     * Unlike most methods, this returns the whole OneItemResponse; errorWhen gets the same
     * null-data check as getPromoCodeInfo.
     */
    fun checkForAvailability(): Single<OneItemResponse<CountryAvailability>> {
        return rest.countryAvailability(defQuery)
                .errorWhen { it.data == null }
    }

    fun getChannelDetails(id: String): Single<ChannelDetailsDto> {
        return rest.channelDetails(id)
                .map { it.data }
    }

    fun getMovieDetails(id: String): Single<MovieDetailsDto> {
        return rest.movieDetails(id)
                .map { it.data }
    }

    fun getSeriesDetails(id: String): Single<SeriesDetailsDto> {
        return rest.seriesDetails(id)
                .map { it.data!! }
    }

    /**
     * Reaches the series through the episode endpoint, so the series details come from the
     * episode's reply, and a reply without data throws in the map.
     */
    fun getSeriesDetailsByEpisode(episodeId: String): Single<SeriesDetailsDto> {
        return rest.episodeWithSeriesDetails(episodeId)
                .map { it.data!!.series }
    }

    fun getCollectionById(id: String): Single<CollectionDto> {
        return rest.shortCollectionById(id)
                .map { it.data }
    }

    /**
     * Start and end dates are optional; each is formatted only when present and sent as null
     * otherwise, and the search reply is returned as a plain list rather than an ItemsChunk.
     */
    fun getSeriesGlobalSearchResult(params: PaginatedSearchParams): Single<List<GlobalSearchVodDto>> {
        return rest.globalSearchSeries(
            params.offset,
            params.limit,
            params.query,
            params.startDate?.let { DateFormatHelper.formatDateOnlyNoUtc(it) },
            params.endDate?.let { DateFormatHelper.formatDateOnlyNoUtc(it) })
            .map { it.data }
    }

    fun getMoviesGlobalSearchResult(params: PaginatedSearchParams): Single<List<GlobalSearchVodDto>> {
        return rest.globalSearchMovies(
            params.offset,
            params.limit,
            params.query,
            params.startDate?.let { DateFormatHelper.formatDateOnlyNoUtc(it) },
            params.endDate?.let { DateFormatHelper.formatDateOnlyNoUtc(it) })
            .map { it.data }
    }

    fun getChannelsGlobalSearchResult(params: PaginatedSearchParams): Single<List<GlobalSearchChannelDto>> {
        return rest
                .globalSearchChannels(params.offset, params.limit, params.query)
                .map { it.data }
    }

    fun getChannelsRecommendations(params: PaginationParams): Single<List<LeanbackRecommendationsChannelDto>> {
        return rest.channelsRecommendations(params.offset, params.limit)
                .map { it.data }
    }

    fun getMoviesRecommendations(params: PaginationParams): Single<List<LeanbackRecommendationsVodDto>> {
        return rest.moviesRecommendations(params.offset, params.limit)
                .map { it.data }
    }

    fun getSeriesRecommendations(params: PaginationParams): Single<List<LeanbackRecommendationsVodDto>> {
        return rest.seriesRecommendations(params.offset, params.limit)
                .map { it.data }
    }

    /**
     * The ItemsChunk gets a lambda that copies params with only the offset changed, so the query
     * and dates stay the same across pages.
     */
    fun getSeriesSearchResult(params: PaginatedSearchParams):
            Single<ItemsChunk<PaginatedSearchParams, ShortVodDto>> {
        return rest
                .shortSeriesSearch(
                        params.offset,
                        params.limit,
                        params.query,
                        params.startDate?.let { DateFormatHelper.formatDateOnlyNoUtc(it) },
                        params.endDate?.let { DateFormatHelper.formatDateOnlyNoUtc(it) })
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getMoviesSearchResult(params: PaginatedSearchParams):
            Single<ItemsChunk<PaginatedSearchParams, ShortVodDto>> {
        return rest
                .shortMoviesSearch(
                        params.offset,
                        params.limit,
                        params.query,
                        params.startDate?.let { DateFormatHelper.formatDateOnlyNoUtc(it) },
                        params.endDate?.let { DateFormatHelper.formatDateOnlyNoUtc(it) })
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    /**
     * onErrorReturn turns any failure into an ItemsChunk built from an empty list, so a failed
     * audio show search looks like no results; the series, movie, channel and event searches pass
     * their errors on.
     */
    fun getAudioShowsSearchResult(params: PaginatedSearchParams):
            Single<ItemsChunk<PaginatedSearchParams, ShortAudioshowDto>> {
        return rest
                .shortAudioshowsSearch(
                        params.offset,
                        params.limit,
                        params.query,
                        params.startDate?.let { DateFormatHelper.formatDateOnlyNoUtc(it) },
                        params.endDate?.let { DateFormatHelper.formatDateOnlyNoUtc(it) })
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
                .onErrorReturn { ItemsChunk(emptyList()) }
    }

    /**
     * Errors are swallowed into an empty chunk in the same way as in the audio show search.
     */
    fun getRadioStationsSearchResult(params: PaginatedSearchParams):
            Single<ItemsChunk<PaginatedSearchParams, RadioStationDto>> {
        return rest
                .radioStationsSearch(params.offset, params.limit, params.query)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
                .onErrorReturn { ItemsChunk(emptyList()) }
    }

    fun getChannelsSearchResult(params: PaginatedSearchParams):
            Single<ItemsChunk<PaginatedSearchParams, ShortChannelDto>> {
        return rest
                .shortChannelsSearch(params.offset, params.limit, params.query)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    /**
     * A getter, so it reads the clock on each access and floors the current time to a quarter hour
     * in the default time zone.
     */
    private val nowRoundedToHourQuarterMs get() = Calendar.getInstance().roundToHourQuarter()

    /**
     * Changes the receiver Calendar in place and returns its timeInMillis, so callers get epoch
     * milliseconds, not the Calendar.
     */
    private fun Calendar.roundToHourQuarter(floor: Boolean = true) = this.also {
        val minutes = get(Calendar.MINUTE)
        // Only the minute field is changed; seconds and milliseconds are kept. For floor=true, 37
        // becomes 30, 16 becomes 15, and 15 becomes 0 because of the -1. For floor=false, 44
        // becomes 45, 37 becomes 45, and 59 becomes 60, which a lenient Calendar rolls into the
        // next hour. Minute 0 is never moved.
        val correction = if (minutes == 0) minutes else (minutes + if (floor) -1 else 14) / 15 * 15
        set(Calendar.MINUTE, correction)
    }.timeInMillis


    /**
     * Null in gives null out; otherwise the milliseconds go into a fresh Calendar, so the minute
     * being rounded is the one in the default time zone.
     */
    private fun Long?.roundToHourQuarter(floor: Boolean) = this?.let { dateMs ->
        Calendar.getInstance().also {
            it.timeInMillis = dateMs
        }.roundToHourQuarter(floor)
    }

    /**
     * Floors the start and ceils the end, so the search window can only grow to quarter-hour
     * bounds, never shrink.
     */
    fun getEventsSearchResult(params: PaginatedSearchParams):
            Single<ItemsChunk<PaginatedSearchParams, ShortEventDto>> {
        // Example: a start at 10:37 becomes 10:30, and an end at 10:37 becomes 10:45; seconds and
        // milliseconds are kept, as the helper only sets the minute.
        val startDate = params.startDate.roundToHourQuarter(floor = true)
        val endDate = params.endDate.roundToHourQuarter(floor = false)
        // Read once, so the defaults and currentTime below share one rounded value; at 10:37 it is
        // 10:30 of the same day.
        val now = nowRoundedToHourQuarterMs
        // Elvis binds looser than minus, so a missing start defaults to now minus seven days and a
        // missing end to now plus fifteen minutes; with now at 10:30 that is 10:30 a week earlier
        // up to 10:45.
        return rest.shortEventsSearch(
                offset = params.offset,
                limit = params.limit,
                startAfter = DateFormatHelper.formatDateString(startDate ?: now - TimeUnit.DAYS.toMillis(7)),
                endBefore = DateFormatHelper.formatDateString(endDate ?: (now + TimeUnit.MINUTES.toMillis(15))),
                currentTime = DateFormatHelper.formatDateString(now),
                query = params.query
        ).map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    /**
     * Each filter list is sent only when it is not empty; an empty list becomes null, not an empty
     * string.
     */
    fun getShortSeries(params: PaginationWithFiltersParams): Single<ItemsChunk<PaginationWithFiltersParams, ShortVodDto>> {
        return rest.shortSeries(
                offset = params.offset,
                limit = params.limit,
                countriesIds = params.filter.countriesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
                languagesIds = params.filter.languagesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
                genresIds = params.filter.genresIds.takeIf { it.isNotEmpty() }?.joinToString(",")
        ).map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getShortMovies(params: PaginationWithFiltersParams): Single<ItemsChunk<PaginationWithFiltersParams, ShortVodDto>> {
        return rest.shortMovies(
                offset = params.offset,
                limit = params.limit,
                countriesIds = params.filter.countriesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
                languagesIds = params.filter.languagesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
                genresIds = params.filter.genresIds.takeIf { it.isNotEmpty() }?.joinToString(",")
        ).map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getShortChannels(params: ChannelsParams): Single<ItemsChunk<ChannelsParams, ShortChannelDto>> {
        // Works in two phases. With firstIdsMode on, startWithIds go out as idsIn; once that phase
        // has no next page, the second map makes the next params a copy with offset 0 and
        // firstIdsMode off, which sends the same ids as idsNotIn, so the remaining channels
        // follow. With firstIdsMode off, a missing next page stays null and loading ends.
        return rest.shortChannels(
                offset = params.offset,
                limit = params.limit,
                genresIds = params.filter.genresIds.takeIf { it.isNotEmpty() }?.joinToString(","),
                languagesIds = params.filter.languagesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
                countriesIds = params.filter.countriesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
                // Remove one of this params
                idsIn = if (params.firstIdsMode) {
                    // An empty startWithIds becomes null here, so the first phase is sent without
                    // any id restriction.
                    params.startWithIds.takeIf { it.isNotEmpty() }?.joinToString(",")
                } else null,
                idsNotIn = if (params.firstIdsMode) {
                    null
                } else {
                    // The same list as in the first phase, now sent as ids to leave out.
                    params.startWithIds.takeIf { it.isNotEmpty() }?.joinToString(",")
                },
                catchupAvailable = params.catchupAvailable)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
                .map { chunk ->
                    ItemsChunk(
                            chunk.items,
                            chunk.nextChunkParams ?: params.copy(offset = 0, firstIdsMode = false).takeIf { params.firstIdsMode },
                            chunk.possibleTotalCount
                    )
                }
    }

    /**
     * Only the product id is sent with the page bounds; no country, language or genre filters.
     */
    fun getProductMovies(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortVodDto>> {
        return rest.shortMovies(
                offset = params.offset,
                limit = params.limit,
                productId = params.productId)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getProductSeries(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortVodDto>> {
        return rest.shortSeries(
                offset = params.offset,
                limit = params.limit,
                productId = params.productId)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getProductChannels(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortChannelDto>> {
        return rest.shortChannels(
                offset = params.offset,
                limit = params.limit,
                productId = params.productId)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getCollectionMovies(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, ShortVodDto>> {
        return rest.shortCollectionMovies(
                segmentId = params.collectionId,
                offset = params.offset,
                limit = params.limit)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getCollectionSeries(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, ShortVodDto>> {
        return rest.shortCollectionSeries(
                segmentId = params.collectionId,
                offset = params.offset,
                limit = params.limit)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getCollectionEvents(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, ShortEventDto>> {
        return rest.shortCollectionEvents(
                segmentId = params.collectionId,
                offset = params.offset,
                limit = params.limit)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getCollectionNews(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, NewsDto>> {
        return rest.shortCollectionNews(
                segmentId = params.collectionId,
                offset = params.offset,
                limit = params.limit)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getCollectionMatchesAndHighlights(params: CollectionItemsParams):
            Single<ItemsChunk<CollectionItemsParams, MatchOrHighlightDto>> {
        return rest.shortCollectionMatchesAndHighlights(
                        segmentId = params.collectionId,
                        offset = params.offset,
                        limit = params.limit)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getCollectionChannels(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, ShortChannelDto>> {
        return rest.shortCollectionChannels(
                segmentId = params.collectionId,
                offset = params.offset,
                limit = params.limit)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    /**
     * Asks for one channel at the given position and gives the first item of the reply, or null
     * when the reply is empty.
     */
    fun getShortChannelsByPosition(position: Int) = rest
            .shortChannels(offset = 0, limit = 1, position = position)
            .map { it.data.firstOrNull() }

    /**
     * Pages over the caller's id list on the client: each call sends one slice of ids and asks the
     * server from offset 0.
     */
    fun getShortChannelsByIds(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortChannelDto>> {
        // Example: 120 ids with limit 50 give end indexes 50, 100 and 120, so the last slice has
        // 20 ids and offset 120 yields an empty slice.
        val endIndex = minOf(params.offset + params.limit, params.ids.size)
        // params.offset must not be greater than ids.size, or subList throws; the slice is a view
        // of the list and is joined straight away.
        val currentIds = params.ids.subList(params.offset, endIndex)
        // An empty slice returns an empty chunk at once with no request.
        if (currentIds.isEmpty()) return Single.just(ItemsChunk(emptyList()))
        // The next params are set only while endIndex is below ids.size, and the total count is
        // the id list size, not a count from the server.
        return rest.shortChannels(offset = 0, limit = params.limit, idsIn = currentIds.joinToString(","))
                .map {
                    ItemsChunk(
                            it.data,
                            params.copy(offset = endIndex).takeIf { endIndex < params.ids.size },
                            params.ids.size
                    )
                }
    }

    fun getNews(id: String): Single<NewsDto> {
        return rest.news(id).map { it.data!! }
    }

    /**
     * Same client-side slicing as getShortChannelsByIds, applied to movies.
     */
    fun getShortMoviesByIds(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortVodDto>> {
        val endIndex = minOf(params.offset + params.limit, params.ids.size)
        val currentIds = params.ids.subList(params.offset, endIndex)
        if (currentIds.isEmpty()) return Single.just(ItemsChunk(emptyList()))
        return rest.shortMovies(offset = 0, limit = params.limit, idsIn = currentIds.joinToString(","))
                .map {
                    ItemsChunk(
                            it.data,
                            params.copy(offset = endIndex).takeIf { endIndex < params.ids.size },
                            params.ids.size
                    )
                }
    }

    /**
     * Each group of ids becomes one request whose limit equals the group size, so a full group
     * asks for DEFAULT_LIMIT items from offset 0.
     */
    fun getAllShortEpisodesByIds(ids: List<String>): Single<List<EpisodeWithShortSeriesAndSeasonDto>> = loadAllItemsByIds(
            ids = ids,
            loadChunk = { rest.shortEpisodes(idsIn = it.joinToString(","), offset = 0, limit = it.size) }
    )

    fun getAllShortMoviesByIds(ids: List<String>): Single<List<ShortVodDto>> = loadAllItemsByIds(
            ids = ids,
            loadChunk = { rest.shortMovies(offset = 0, limit = it.size, idsIn = it.joinToString(",")) }
    )

    fun getAllShortChannelsByIds(ids: List<String>): Single<List<ShortChannelDto>> = loadAllItemsByIds(
            ids = ids,
            loadChunk = { rest.shortChannels(offset = 0, limit = it.size, idsIn = it.joinToString(",")) }
    )

    /**
     * The day is formatted with formatDateOnly, unlike the search methods that use
     * formatDateOnlyNoUtc; regionUid is passed on even when null.
     */
    fun getShortEventsByDay(channelId: String, day: Date, regionUid: String?): Single<List<ProgramEventDto>> {
        return rest.shortEventsByDay(
                channelId = channelId,
                pivotDate = DateFormatHelper.formatDateOnly(day),
                regionUid = regionUid)
                .map { it.data }
    }


    fun getShortEventDetails(id: String): Single<ProgramEventDto> {
        return rest
                .shortEventDetails(id)
                .map { it.data!! }
    }

    fun getShortEventsByProgram(programId: String, channelId: String, regionUid: String?): Single<List<ProgramEventDto>> {
        return rest
                .shortEventsByProgram(programId, channelId, regionUid)
                .map { it.data }
    }

    /**
     * Splits ids into groups of DEFAULT_LIMIT, sends one request per group and flattens every
     * reply's data into one list. flatMap merges replies as they arrive, so the result follows
     * completion order, not id order, and if any group fails the whole Single fails.
     */
    private fun <T> loadAllItemsByIds(
            ids: List<String>,
            loadChunk: (ids: List<String>) -> Single<ListItemsResponse<T>>
    ): Single<List<T>> {
        // An empty id list returns an empty list with no request, so loadChunk never gets an empty
        // group.
        return if (ids.isEmpty()) {
            Single.just(emptyList())
        } else {
            // Split ids into chunks of DEFAULT_LIMIT and load them all
            Observable.from(ids.withIndex().groupBy { it.index / DEFAULT_LIMIT }.values.map { group -> group.map { it.value } })
                    .flatMap { chunkIds -> loadChunk(chunkIds).toObservable() }
                    .toList()
                    .map { responses -> responses.flatMap { it.data } }
                    .toSingle()
        }
    }

    /**
     * Every blackout for the channel is gathered through AllItemsLoaderImpl with DEFAULT_LIMIT, as
     * in getFilterOptions.
     */
    fun getShortBlackouts(channelId: String): Single<List<ShortBlackoutDto>> {
        return AllItemsLoaderImpl { offset, limit -> rest.shortBlackouts(offset, limit, channelId) }
                .getAll(DEFAULT_LIMIT)
                .map { it.data }
    }

    /**
     * Gathers every banner for the page in the same way as getShortBlackouts.
     */
    fun getAllBanners(pageId: String): Single<List<BannerDto>> {
        return AllItemsLoaderImpl { offset, limit -> rest.shortBanners(pageId, offset, limit) }
                .getAll(DEFAULT_LIMIT)
                .map { it.data }
    }

    fun getCompetition(id: String): Single<CompetitionDto> {
        return rest.competition(id).map { it.data!! }
    }

    /**
     * ids is left null here so that the request is limited by competition and page bounds only.
     */
    fun getMatches(params: MatchesParams): Single<ItemsChunk<MatchesParams, MatchDto>> {
        return rest
                .matches(competitionId = params.competitionId, ids = null, offset = params.offset, limit = params.limit)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    fun getAllMatchesByIds(ids: List<String>): Single<List<MatchDto>> {
        // The ids are split into chunks of DEFAULT_LIMIT through loadAllItemsByIds.
        return loadAllItemsByIds(
                ids = ids,
                loadChunk = { rest.matches(competitionId = null, ids = it.joinToString(","), offset = 0, limit = it.size) }
        )
    }

    fun getMatchDetails(id: String): Single<MatchDetailsDto> {
        return rest.matchDetails(id).map { it.data!! }
    }

    fun getProgramById(id: String): Single<ProgramDto> {
        return rest.programById(id).map { it.data!! }
    }

    fun searchSuggestions(searchQuery: String): Single<List<SearchSuggestionDto>> {
        return rest.searchSuggestions(searchQuery).map { it.data }
    }

    fun searchTopMatch(searchQuery: String): Single<List<TopMatchDto>> {
        return rest.topMatch(searchQuery).map { it.data }
    }

    /**
     * toCompletable drops the reply body, so callers see only completion or an error.
     */
    fun findMyRemote(): Completable {
        return rest.findMyRemote().toCompletable()
    }

    fun getQuestionByPlatform(platform: String): Single<List<QuestionDto>> {
        return rest.getQuestions(platform).map { it.data }
    }

    /**
     * Uses the same getQuestions request as getQuestionByPlatform, with the section added.
     */
    fun getQuestionByPlatformSection(platform: String, section: String): Single<List<QuestionDto>> {
        return rest.getQuestions(platform, section).map { it.data }
    }

    fun getVote(resourceType: String, id: String): Single<VoteDto> {
        return rest.getVote(resourceType, id).map { it.data }
    }

    fun vote(resourceType: String, id: String, action: String): Single<VoteDto> {
        return rest.vote(resourceType, id, action).map { it.data }
    }

    /**
     * Only success or failure reaches the caller; the reply body is dropped.
     */
    fun deleteVote(resourceType: String, id: String): Completable {
        return rest.deleteVote(resourceType, id).toCompletable()
    }

    fun getQuestionPlatforms(): Single<List<QuestionPlatformDto>> {
        return rest.getQuestionPlatforms().map { it.data }
    }

    /**
     * Only the mqtt part of the STB config is returned.
     */
    fun getPushConfig(): Single<PushConfigDto> {
        return rest.stbConfig().map { it.data.mqtt }
    }

    /**
     * Returns just the recommendation_channels field of the Android config.
     */
    fun getRecommendationChannels(): Single<List<RecommendationChannelDto>> {
        return rest.androidConfig().map { it.data.recommendation_channels }
    }

    fun audioshowDetails(id: String): Single<AudioshowDetailsDto> {
        return rest.audioshowDetails(id).map { it.data }
    }

    fun radioStationDetails(id: String): Single<RadioStationDto> {
        return rest.radioStationDetails(id).map { it.data }
    }

    fun getCollectionAudioshows(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, ShortAudioshowDto>> {
        return rest.shortCollectionAudioshows(
                segmentId = params.collectionId,
                offset = params.offset,
                limit = params.limit)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    /**
     * Pages radio stations in a collection with the same offset-copying ItemsChunk used by the
     * other collection methods.
     */
    fun getCollectionRadio(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, RadioStationDto>> {
        return rest.shortCollectionRadioStations(
                segmentId = params.collectionId,
                offset = params.offset,
                limit = params.limit)
                .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    /**
     * Empty filter lists are sent as null, as in getShortSeries.
     */
    fun getRadioStations(params: PaginationWithFiltersParams): Single<ItemsChunk<PaginationWithFiltersParams, RadioStationDto>> {
        return rest.radioStations(
            offset = params.offset,
            limit = params.limit,
            genresIds = params.filter.genresIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            languagesIds = params.filter.languagesIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            countriesIds = params.filter.countriesIds.takeIf { it.isNotEmpty() }?.joinToString(","))
            .map { response -> ItemsChunk.fromResponse(response, params) { copy(offset = it) } }
    }

    companion object {
        /**
         * Group size for loadAllItemsByIds and page size for the AllItemsLoaderImpl calls; 50
         * means 120 ids become three requests.
         */
        private var DEFAULT_LIMIT = 50

        /**
         * Built once when the companion is initialised, with the server URL read at that moment;
         * recreate() is the only place shown that replaces it.
         */
        var creator: RetrofitApi<RestApiInterface> = createApi(true)

        /**
         * The creator without auth, used only through restNoAuth.
         */
        var noAuthCreator: RetrofitApi<RestApiInterface> = createApi(false)

        /**
         * needAuth chooses between the token client and the no-auth token client; both creators
         * target RestApiInterface at the current ServerUrl value.
         */
        private fun createApi(needAuth: Boolean): RetrofitApi<RestApiInterface> {
            return RetrofitApi(
                    ServerUrl.getInstance().value,
                    if (needAuth) ApiClient.getTokenClient() else ApiClient.getNoAuthTokenClient(),
                    RestApiInterface::class.java
            )
        }

        /**
         * Rebuilds both creators so later requests pick up the current server URL and clients;
         * Singles already made through rest keep the interface they were built with.
         */
        @JvmStatic
        fun recreate() {
            creator = createApi(true)
            noAuthCreator = createApi(false)
        }

        /**
         * A getter, so each use calls creator.create() on whichever creator is current, which is
         * how recreate() reaches every later call.
         */
        val rest: RestApiInterface get() = creator.create()

        val restNoAuth: RestApiInterface get() = noAuthCreator.create()

        /**
         * Read from ApiUtils on each access, so later changes to ApiUtils.defQuery reach
         * getAvatars and checkForAvailability.
         */
        private val defQuery: Map<String, String>
            get() = ApiUtils.defQuery
    }
}
