/*
 * Declares the backend REST API as Retrofit endpoints: navigation pages, catalog lists, search,
 * item details, access checks, prices, votes, client configs, EPG data and stream URLs. Each
 * method is one HTTP call. Its path, fixed query string and cache header come from its
 * annotations, and its arguments fill path placeholders or add query parameters. Every call
 * returns an rx.Single wrapping a ListItemsResponse, OneItemResponse or BaseServerResponse. The
 * companion constants hold shared expand and fields clauses that are spliced into several URLs at
 * compile time, so editing one constant changes every endpoint that embeds it. Nothing here keeps
 * state; callers page through lists by passing page[offset] and page[limit] themselves.
 */
package com.talnemex.api

import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.AvatarData
import com.talnemex.data.CountryAvailability
import com.talnemex.v3.dto.AccessDto
import com.talnemex.v3.dto.AudioshowDetailsDto
import com.talnemex.v3.dto.BannerDto
import com.talnemex.v3.dto.BestPriceDto
import com.talnemex.v3.dto.ChannelDetailsDto
import com.talnemex.v3.dto.CollectionDto
import com.talnemex.v3.dto.CompetitionDto
import com.talnemex.v3.dto.EpisodeWithSeriesDetailsDto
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
import com.talnemex.v3.dto.configs.AndroidConfigDto
import com.talnemex.v3.dto.configs.ConfigDto
import com.talnemex.v3.dto.configs.StbConfigDto

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

import rx.Single

/**
 * Retrofit builds the implementation of this interface at runtime. Returning rx.Single means the
 * Retrofit instance needs an RxJava 1 call adapter, and each request runs only when its Single is
 * subscribed. Every path begins with a slash, so Retrofit resolves it against the host of the base
 * URL and drops any path the base URL carries. The routes mix /v1, /v2 and /v3 prefixes, so moving
 * an endpoint means checking which prefix its DTO matches.
 */
interface RestApiInterface {
    /**
     * One request loads the whole navigation tree: it filters to six page types and expands each
     * type differently. Navigation pages pull in subpages three levels deep, with blocks and their
     * collections. The max-stale header lets an HTTP cache answer with a stored copy up to 3600
     * seconds past its freshness.
     */
    @GET("/v3/pages.json?sort=relevance&filter[type_in]=navigation_page,built_in_page,main_page,content_page,competition_page,web_page&expand[content_page]=images,blocks&expand[competition_page]=images,blocks&expand[web_page]=images&expand[main_page]=blocks&expand[navigation_page]=images,subpages.subpages.subpages,subpages.subpages.blocks.collections,subpages.blocks.collections")
    @Headers("Cache-Control: max-stale=3600")
    fun pages(): Single<ListItemsResponse<PageDto>>

    /**
     * Channel list parsed into recommendation DTOs; only the paging values vary between calls.
     */
    @GET("/v1/channels.json?sort=relevance&expand[channel]=images,live_preview")
    @Headers("Cache-Control: max-stale=3600")
    fun channelsRecommendations(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<LeanbackRecommendationsChannelDto>>

    /**
     * Search always sends a query value, so callers must pass a non-null string.
     */
    @GET("/v1/search/channels.json?sort=relevance&expand[channel]=live_preview")
    @Headers("Cache-Control: max-stale=3600")
    fun globalSearchChannels(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String
    ): Single<ListItemsResponse<GlobalSearchChannelDto>>

    /**
     * Movies and series recommendations share LeanbackRecommendationsVodDto, so both expand
     * clauses must keep images and ratings for that one DTO to parse.
     */
    @GET("/v1/movies.json?sort=relevance&expand[movie]=images,ratings")
    @Headers("Cache-Control: max-stale=3600")
    fun moviesRecommendations(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<LeanbackRecommendationsVodDto>>

    @GET("/v1/series.json?sort=relevance&expand[series]=images,ratings")
    @Headers("Cache-Control: max-stale=3600")
    fun seriesRecommendations(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<LeanbackRecommendationsVodDto>>

    @GET("/v1/search/movies.json?sort=relevance&expand[movie]=images,ratings")
    @Headers("Cache-Control: max-stale=3600")
    fun globalSearchMovies(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String,
            @Query("filter[query_date_gteq]") startDate: String?,
            @Query("filter[query_date_lteq]") endDate: String?
    ): Single<ListItemsResponse<GlobalSearchVodDto>>

    /**
     * Same paging, query and optional date bounds as the movie search, but for series.
     */
    @GET("/v1/search/series.json?sort=relevance&expand[series]=images,ratings")
    @Headers("Cache-Control: max-stale=3600")
    fun globalSearchSeries(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String,
            @Query("filter[query_date_gteq]") startDate: String?,
            @Query("filter[query_date_lteq]") endDate: String?
    ): Single<ListItemsResponse<GlobalSearchVodDto>>

    /**
     * Expands the full season and episode tree in one response, including episode files,
     * distribution and markers. The payload grows with the number of episodes in the series.
     */
    @GET("/v1/series/{id}.json?expand[series]=images,external_catalog.images,seasons,language,seasons.episodes,seasons.episodes.images,seasons.episodes.distribution,seasons.episodes.video_file,genres,cast_members,cast_members.person,certification_ratings,ratings,trailer,studios.images,seasons.episodes.markers")
    @Headers("Cache-Control: max-stale=3600")
    fun seriesDetails(@Path("id") id: String): Single<OneItemResponse<SeriesDetailsDto>>

    /**
     * Loads a movie with everything the details screen parses into MovieDetailsDto, including the
     * trailer and the video file.
     */
    @GET("/v1/movies/{id}.json?expand[movie]=images,genres,external_catalog.images,certification_ratings,cast_members,cast_members.person,ratings,countries,trailer,trailer.images,studios,video_file,distribution,language")
    @Headers("Cache-Control: max-stale=3600")
    fun movieDetails(@Path("id") id: String): Single<OneItemResponse<MovieDetailsDto>>

    /**
     * Unlike the catalog lists, this call sends no max-stale header.
     */
    @GET("/v1/news/{id}.json?expand[news]=images,video_file")
    fun news(@Path("id") id: String): Single<OneItemResponse<NewsDto>>

    /**
     * The 20-second max-stale keeps access answers nearly fresh, compared with the hour allowed
     * for catalog data. Type and id are single strings, so several ids must be joined by the
     * caller.
     */
    @GET("/v1/accesses.json?expand[access]=resource")
    @Headers("Cache-Control: max-stale=20")
    fun access(
            @Query("filter[resource_type_in]") type: String,
            @Query("filter[resource_id_in]") id: String
    ): Single<ListItemsResponse<AccessDto>>

    /**
     * The promo code goes into the path as given, and Retrofit percent-encodes it.
     */
    @GET("/v1/promo_codes/{id}.json?expand[promo_code]=promo")
    fun promoCodeInfo(@Path("id") id: String): Single<OneItemResponse<PromoCodeData>>

    /**
     * This path has no .json suffix, unlike most routes here.
     */
    @GET("/v1/networks")
    fun networkInfo(): Single<OneItemResponse<NetworkInfoDto>>

    /**
     * All three segments come from arguments. For example, resourceType "movies", id "42" and
     * action "like" produce POST /v1/movies/42/votes/like.
     */
    @POST("/v1/{resourceType}/{id}/votes/{action}")
    fun vote(@Path("resourceType") resourceType: String,
             @Path("id") id: String,
             @Path("action") action: String
    ): Single<OneItemResponse<VoteDto>>

    /**
     * Same placeholders as vote without the action, so it reads the current vote for one resource.
     */
    @GET("/v1/{resourceType}/{id}/votes")
    fun getVote(@Path("resourceType") resourceType: String,
                @Path("id") id: String
    ): Single<OneItemResponse<VoteDto>>

    /**
     * Removes the vote at the same path; only the base response is parsed.
     */
    @DELETE("/v1/{resourceType}/{id}/votes")
    fun deleteVote(@Path("resourceType") resourceType: String,
                   @Path("id") id: String
    ): Single<BaseServerResponse>

    /**
     * Takes no arguments; the result carries just the base server response.
     */
    @POST("/v1/find_my_remote")
    fun findMyRemote(): Single<BaseServerResponse>

    /**
     * Each map entry becomes one query parameter, so an empty map sends the bare path. The
     * annotation keeps wildcard types out of the map's generic signature that Retrofit inspects.
     */
    @GET("/v1/user/avatars.json")
    @Headers("Cache-Control: max-stale=3600")
    @JvmSuppressWildcards
    fun avatars(@QueryMap params: Map<String, String>): Single<ListItemsResponse<AvatarData>>

    /**
     * SHORT_CHANNEL is a compile-time constant, so it can be spliced into the annotation string.
     * Every filter defaults to null and is then left out of the query. The _in filters take one
     * string each, matching the comma-separated lists in the fixed URLs. For example, genresIds
     * "3,7" with all other filters null adds only filter[genres_id_in]=3,7. A Boolean or Int
     * filter is sent as its text form.
     */
    @GET("/v1/channels.json?sort=relevance&$SHORT_CHANNEL")
    @Headers("Cache-Control: max-stale=3600")
    fun shortChannels(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[genres_id_in]") genresIds: String? = null,
            @Query("filter[language_iso2_in]") languagesIds: String? = null,
            @Query("filter[countries_id_in]") countriesIds: String? = null,
            @Query("filter[id_in]") idsIn: String? = null,
            @Query("filter[id_not_in]") idsNotIn: String? = null,
            @Query("filter[products_id_in]") productId: String? = null,
            @Query("filter[catchup_available_true]") catchupAvailable: Boolean? = null,
            @Query("filter[position_eq]") position: Int? = null
    ): Single<ListItemsResponse<ShortChannelDto>>

    /**
     * Search variant that returns the same short channel shape as shortChannels, so both lists can
     * share one parser.
     */
    @GET("/v1/search/channels.json?sort=relevance&$SHORT_CHANNEL")
    @Headers("Cache-Control: max-stale=3600")
    fun shortChannelsSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int, @Query("query") query: String
    ): Single<ListItemsResponse<ShortChannelDto>>

    /**
     * Banners are filtered by the page they belong to; the fields clause limits each banner to its
     * display fields.
     */
    @GET("/v1/banners.json?sort=relevance&$SHORT_BANNER")
    @Headers("Cache-Control: max-stale=3600")
    fun shortBanners(
            @Query("filter[pages_id_in]") pageId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<BannerDto>>

    @GET("/v1/collections/{id}.json?")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionById(@Path("id") id: String): Single<OneItemResponse<CollectionDto>>

    /**
     * The collection_items route serves every content kind. Each of these methods differs only in
     * the expand clause and the DTO the response is parsed into. The caller must pick the method
     * that matches what the collection holds, or parsing will not fit the payload.
     */
    @GET("/v1/collection_items.json?sort=relevance" + "&$SHORT_CHANNEL")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionChannels(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ShortChannelDto>>

    /**
     * Series items reuse ShortVodDto, the same type as movies, but with the series expand clause.
     */
    @GET("/v1/collection_items.json?sort=relevance" + "&$SHORT_SERIES")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionSeries(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ShortVodDto>>

    /**
     * Movie items go through SHORT_MOVIE into ShortVodDto.
     */
    @GET("/v1/collection_items.json?sort=relevance" + "&$SHORT_MOVIE")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionMovies(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ShortVodDto>>

    /**
     * Radio station items use RADIO_STATION, the same fields the station list and details use.
     */
    @GET("/v1/collection_items.json?sort=relevance&$RADIO_STATION")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionRadioStations(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<RadioStationDto>>

    /**
     * Audio show items go through SHORT_AUDIOSHOW.
     */
    @GET("/v1/collection_items.json?sort=relevance&$SHORT_AUDIOSHOW")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionAudioshows(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ShortAudioshowDto>>

    /**
     * Program event items go through SHORT_EVENT, with channel data expanded.
     */
    @GET("/v1/collection_items.json?sort=relevance&$SHORT_EVENT")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionEvents(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ShortEventDto>>

    /**
     * News items expand inline rather than through a constant, with the same images and video_file
     * as the news details call.
     */
    @GET("/v1/collection_items.json?sort=relevance&expand[news]=images,video_file")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionNews(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<NewsDto>>

    /**
     * MATCH expands match data, and the extra clause expands highlight images, so one page can
     * hold both kinds and parse into MatchOrHighlightDto.
     */
    @GET("/v1/collection_items.json?sort=relevance&$MATCH&expand[competition_highlight]=images")
    @Headers("Cache-Control: max-stale=3600")
    fun shortCollectionMatchesAndHighlights(
            @Query("filter[collection_id_eq]") segmentId: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<MatchOrHighlightDto>>

    /**
     * Expands the live stream and distribution, which the short channel constant leaves out.
     */
    @GET("/v1/channels/{id}.json?expand[channel]=images,live_preview,live_stream,distribution")
    @Headers("Cache-Control: max-stale=3600")
    fun channelDetails(@Path("id") id: String): Single<OneItemResponse<ChannelDetailsDto>>

    /**
     * Only the generic config may be served stale for an hour; the android and stb configs below
     * send no cache header.
     */
    @GET("/v1/client_configs/generic")
    @Headers("Cache-Control: max-stale=3600")
    fun config(): Single<OneItemResponse<ConfigDto>>

    @GET("/v1/client_configs/android")
    fun androidConfig(): Single<OneItemResponse<AndroidConfigDto>>

    @GET("/v1/client_configs/stb")
    fun stbConfig(): Single<OneItemResponse<StbConfigDto>>

    /**
     * Mirrors seriesDetails with every expand path prefixed by series., so the episode arrives
     * with its whole parent series tree.
     */
    @GET("/v1/episodes/{id}.json?expand[episode]=series.images,series.external_catalog.images,series.seasons,series.language,series.seasons.episodes,series.seasons.episodes.images,series.seasons.episodes.distribution,series.seasons.episodes.video_file,series.genres,series.cast_members,series.cast_members.person,series.certification_ratings,series.ratings,series.trailer,series.studios.images,series.seasons.episodes.markers")
    @Headers("Cache-Control: max-stale=3600")
    fun episodeWithSeriesDetails(@Path("id") id: String): Single<OneItemResponse<EpisodeWithSeriesDetailsDto>>

    /**
     * MATCH_DETAILS equals MATCH plus highlights and their images, so detail screens get
     * highlights that list calls skip.
     */
    @GET("/v1/competitions/matches/{id}.json?$MATCH_DETAILS")
    fun matchDetails(@Path("id") id: String): Single<OneItemResponse<MatchDetailsDto>>

    /**
     * Sorted by start time. A null competitionId or ids value is left out, so the list can span
     * all competitions.
     */
    @GET("/v1/competitions/matches.json?sort=starts_at&$MATCH")
    fun matches(
            @Query("competition_id") competitionId: String?,
            @Query("filter[id_in]") ids: String?,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<MatchDto>>

    /**
     * Expands stages, groups, competitors and standings in one response for the competition
     * screen.
     */
    @GET("/v1/competitions/competitions/{id}.json?expand[competition]=stages,stages.groups,stages.groups.competitors,stages.groups.standings,stages.groups.competitors.images,stages.standings,stages.standings.competitor,stages.standings.competitor.images,")
    fun competition(@Path("id") id: String): Single<OneItemResponse<CompetitionDto>>

    /**
     * EPG event details come from the /v2 route, not the /v1 search route used by
     * shortEventsSearch.
     */
    @GET("/v2/epg/program_events/{id}.json")
    fun shortEventDetails(@Path("id") id: String): Single<OneItemResponse<ProgramEventDto>>

    /**
     * The program id fills the path while the channel is a required query parameter; a null
     * regionUid is left out.
     */
    @GET("/v2/epg/programs/{program_id}/program_events.json")
    fun shortEventsByProgram(
            @Path("program_id") programId: String,
            @Query("channel_id") channelId: String,
            @Query("region_uid") regionUid: String?
    ): Single<ListItemsResponse<ProgramEventDto>>

    /**
     * Returns events around the pivot date for one channel; a 30-second max-stale keeps the
     * schedule close to live.
     */
    @GET("/v2/epg/program_events.json")
    @Headers("Cache-Control: max-stale=30")
    fun shortEventsByDay(
            @Query("channel_id") channelId: String,
            @Query("pivot_date") pivotDate: String,
            @Query("region_uid") regionUid: String?
    ): Single<ListItemsResponse<ProgramEventDto>>

    @GET("/v1/search/epg/program_events.json?sort=relevance" +
            "&$SHORT_EVENT")
    /**
     * All four filter strings are required and sent as given, so callers must format the times as
     * the server expects. No cache header is sent for search.
     */
    fun shortEventsSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[start_at_gt]") startAfter: String,
            @Query("filter[end_at_lt]") endBefore: String,
            @Query("filter[live_or_catchup_availability_period_cont]") currentTime: String,
            @Query("query") query: String
    ): Single<ListItemsResponse<ShortEventDto>>

    /**
     * Like shortChannels: the filters default to null and are left out when not set.
     */
    @GET("/v1/movies.json?sort=relevance&&$SHORT_MOVIE")
    @Headers("Cache-Control: max-stale=3600")
    fun shortMovies(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[genres_id_in]") genresIds: String? = null,
            @Query("filter[language_iso2_in]") languagesIds: String? = null,
            @Query("filter[countries_id_in]") countriesIds: String? = null,
            @Query("filter[id_in]") idsIn: String? = null,
            @Query("filter[products_id_in]") productId: String? = null
    ): Single<ListItemsResponse<ShortVodDto>>

    /**
     * Short movie search with optional inclusive-named date bounds, each left out when null.
     */
    @GET("/v1/search/movies.json?sort=relevance&$SHORT_MOVIE")
    @Headers("Cache-Control: max-stale=3600")
    fun shortMoviesSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int, @Query("query") query: String,
            @Query("filter[query_date_gteq]") startDate: String?,
            @Query("filter[query_date_lteq]") endDate: String?
    ): Single<ListItemsResponse<ShortVodDto>>

    /**
     * Series list filters mirror shortMovies, but this method has no idsIn filter.
     */
    @GET("/v1/series.json?sort=relevance&$SHORT_SERIES")
    @Headers("Cache-Control: max-stale=3600")
    fun shortSeries(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[genres_id_in]") genresIds: String? = null,
            @Query("filter[language_iso2_in]") languagesIds: String? = null,
            @Query("filter[countries_id_in]") countriesIds: String? = null,
            @Query("filter[products_id_in]") productId: String? = null
    ): Single<ListItemsResponse<ShortVodDto>>

    /**
     * Same shape as shortMoviesSearch but expands series fields into ShortVodDto.
     */
    @GET("/v1/search/series.json?sort=relevance&$SHORT_SERIES")
    @Headers("Cache-Control: max-stale=3600")
    fun shortSeriesSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("query") query: String,
            @Query("filter[query_date_gteq]") startDate: String?,
            @Query("filter[query_date_lteq]") endDate: String?
    ): Single<ListItemsResponse<ShortVodDto>>

    /**
     * idsIn is required here, so this call only fetches episodes whose ids are already known.
     */
    @GET("/v1/episodes.json?$SHORT_EPISODE")
    @Headers("Cache-Control: max-stale=3600")
    fun shortEpisodes(
            @Query("filter[id_in]") idsIn: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<EpisodeWithShortSeriesAndSeasonDto>>

    /**
     * Query parameters come entirely from the map; no cache header is set.
     */
    @GET("/v1/country_availability.json")
    fun countryAvailability(@QueryMap params: Map<String, String>): Single<OneItemResponse<CountryAvailability>>

    /**
     * Radio list filtered by optional id, genre, language and country strings, each left out when
     * null.
     */
    @GET("/v1/radio_stations.json?sort=relevance&&$RADIO_STATION")
    @Headers("Cache-Control: max-stale=3600")
    fun radioStations(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[id_in]") idsIn: String? = null,
            @Query("filter[genres_id_in]") genresIds: String? = null,
            @Query("filter[language_iso2_in]") languagesIds: String? = null,
            @Query("filter[countries_id_in]") countriesIds: String? = null
    ): Single<ListItemsResponse<RadioStationDto>>

    /**
     * Unlike most searches here, this one sends no sort and no cache header.
     */
    @GET("/v1/search/radio_stations.json?$RADIO_STATION")
    fun radioStationsSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int, @Query("query") query: String
    ): Single<ListItemsResponse<RadioStationDto>>

    /**
     * Uses the same RADIO_STATION clause as the list, so details carry the same fields as list
     * items.
     */
    @GET("/v1/radio_stations/{id}.json?$RADIO_STATION")
    fun radioStationDetails(@Path("id") id: String): Single<OneItemResponse<RadioStationDto>>

    /**
     * The fields clause limits the program to id, name, production countries and year, plus the
     * expanded relations.
     */
    @GET("/v1/epg/programs/{id}.json?expand[program]=genres,images,cast_members,cast_members.person,program_type&fields[program]=id,name,production_countries,production_year")
    @Headers("Cache-Control: max-stale=3600")
    fun programById(@Path("id") id: String): Single<OneItemResponse<ProgramDto>>

    /**
     * Blackouts for the given channel ids come sorted by start time, and are cached for up to an
     * hour.
     */
    @GET("/v1/blackouts.json?sort=start_at")
    @Headers("Cache-Control: max-stale=3600")
    fun shortBlackouts(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int,
            @Query("filter[channel_id_in]") channelId: String
    ): Single<ListItemsResponse<ShortBlackoutDto>>

    /**
     * The audio show path takes the expand clause directly after the question mark.
     */
    @GET("/v1/audio_shows/{id}?" + "$EXPAND_AUDIOSHOW")
    fun audioshowDetails(@Path("id") id: String): Single<OneItemResponse<AudioshowDetailsDto>>

    /**
     * Short audio show search, with optional date bounds left out when null.
     */
    @GET("/v1/search/audio_shows.json?$SHORT_AUDIOSHOW")
    fun shortAudioshowsSearch(
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int, @Query("query") query: String,
            @Query("filter[query_date_gteq]") startDate: String?,
            @Query("filter[query_date_lteq]") endDate: String?
    ): Single<ListItemsResponse<ShortAudioshowDto>>

    /**
     * Suggestions are limited to channels, movies and series by the fixed filter.
     */
    @GET("/v1/search/suggestions.json" + "?filter[resource_type_in]=channels,movies,series")
    fun searchSuggestions(@Query("query") query: String): Single<ListItemsResponse<SearchSuggestionDto>>

    /**
     * The server returns at most one result because of the fixed limit. The fields clauses trim
     * each possible type to id, name and object for a light response.
     */
    @GET("/v1/search/top_match.json" +
            "?page[limit]=1" +
            "&filter[resource_type_in]=channels,movies,series" +
            "&expand[channel]=images&fields[channel]=id,name,object" +
            "&expand[movie]=images&fields[movie]=id,name,object" +
            "&expand[series]=images&fields[series]=id,name,object" +
            "&expand[radio_stations]=images&fields[radio_stations]=id,name,object" +
            "&expand[audio_shows]=images&fields[audio_shows]=id,name,object" +
            "&expand[program_events]=images&fields[program_events]=id,name,object")
    fun topMatch(
            @Query("query") query: String
    ): Single<ListItemsResponse<TopMatchDto>>

    /**
     * Fetches the FAQ platform list with no parameters.
     */
    @GET("/v1/faq/platforms.json")
    fun getQuestionPlatforms(): Single<ListItemsResponse<QuestionPlatformDto>>

    /**
     * Both filters are optional; with both null, all questions are returned in relevance order.
     */
    @GET("/v1/faq/questions.json?sort=relevance")
    fun getQuestions(
            @Query("filter[platforms_include]") platformsIn: String? = null,
            @Query("filter[section_in]") sectionsIn: String? = null
    ): Single<ListItemsResponse<QuestionDto>>

    /**
     * Device list read from a client config route and cached for up to an hour.
     */
    @GET("/v1/client_configs/android_disable_vpaid_for_devices")
    @Headers("Cache-Control: max-stale=3600")
    fun noVpaidDevicesList(): Single<OneItemResponse<NoVpaidDevicesListDto>>

    /**
     * With encoded set to false, Retrofit percent-encodes resource, so a slash in it becomes %2F
     * instead of a new path segment. The six required parameters describe the device's playback
     * abilities. The four optional ones are left out when null.
     */
    @GET("/v1/{resource}/{id}/stream.json")
    fun stream(
            @Path(value = "resource", encoded = false) resource: String,
            @Path("id") id: String,
            @Query("drm") drm: String,
            @Query("protocol") protocol: String,
            @Query("screen_height") screenHeight: Int,
            @Query("screen_width") screenWidth: Int,
            @Query("video_codec") videoCodec: String,
            @Query("audio_codec") audioCodec: String,
            @Query("vcas") vcas: String? = null,
            @Query("device_connection_type") connectionType: String? = null,
            @Query("player") player: String? = null,
            @Query("restrictions") restrictions: String? = null
    ): Single<OneItemResponse<StreamDto>>

    /**
     * The v3 access route expands the reason object and its rent plan on top of the resource,
     * using the same 20-second staleness as the v1 access call.
     */
    @GET("/v3/accesses.json?$EXPANDED_ACCESS")
    @Headers("Cache-Control: max-stale=20")
    fun extendedAccess(
            @Query("filter[resource_type_in]") types: String,
            @Query("filter[resource_id_in]") ids: String
    ): Single<ListItemsResponse<ExtendedAccessDto>>

    /**
     * Plan types, resource types and resource ids are each one string; the expand adds the
     * resource and billing price to each best price.
     */
    @GET("/v3/purchases/best_price.json?expand[best_price]=resource,billing_price")
    @Headers("Cache-Control: max-stale=20")
    fun bestPrices(
            @Query("filter[plan_type_in]") types: String,
            @Query("filter[resource_type_in]") resourcesTypes: String,
            @Query("filter[resource_id_in]") resourcesIds: String
    ): Single<ListItemsResponse<BestPriceDto>>

    /**
     * The filter type becomes the file name. For example, "languages" gives
     * /v1/languages.json?sort=name plus the fixed fields, and each entry parses into
     * ItemWithNameDto.
     */
    @GET("/v1/{filterType}.json?sort=name" + "&fields[language]=iso2,name" + "&fields[language]=iso2,name")
    @Headers("Cache-Control: max-stale=3600")
    fun filterOptions(
            @Path("filterType") filterType: String,
            @Query("filter[resource_type_in]") contentType: String,
            @Query("page[offset]") offset: Int,
            @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ItemWithNameDto>>

    /**
     * These constants are compile-time constants, which is what lets the annotations above embed
     * them with string templates.
     */
    companion object {
        // Used by extendedAccess so each access result includes why it was granted.
        const val EXPANDED_ACCESS = "expand[access]=reason_object,reason_object.rent_plan,resource"
        const val EXPAND_AUDIOSHOW = "expand[audio_show]=parts,parts.video_file,slug,images,alt_description,genres,countries,cast_members,certification_ratings"
        const val GENRE = "fields[genre]=id,name"
        // Shared by shortCollectionMatchesAndHighlights and matches. Keeping MATCH_DETAILS a copy
        // of it plus highlights keeps list and detail DTOs aligned.
        const val MATCH = "expand[competition_match]=competitors,competitors.images,stadium,results,stage_unit,program_event,program_event.images,program_event.channel.catchup_availability,images"
        const val MATCH_DETAILS = "expand[competition_match]=competitors,competitors.images,stadium,results,stage_unit,program_event,program_event.images,program_event.channel.catchup_availability,images,highlights,highlights.images"
        // Used by the radio list, search, details and collection calls alike, so changing it
        // reshapes all four.
        const val RADIO_STATION = "fields[radio_station]=id,name,description,number&expand[radio_station]=images,genres"
        const val SHORT_AUDIOSHOW = "fields[audio_show]=id,name,markers,alt_description&expand[audio_show]=images,genres"
        const val SHORT_BANNER = "expand[banner]=images&fields[banner]=id,title,subtitle,deeplink,text_position"
        // Used by shortChannels, shortChannelsSearch and shortCollectionChannels, which all parse
        // into ShortChannelDto.
        const val SHORT_CHANNEL = "expand[channel]=images,live_preview&fields[channel]=id,name,catchup_availability,markers,position"
        // The nested fields clauses trim the season to its number and the series to id, name and
        // has_season, which is all EpisodeWithShortSeriesAndSeasonDto receives.
        const val SHORT_EPISODE = "expand[episode]=images,series,season,series.external_catalog.images,series.studios.images,video_file&fields[episode]=id,name,number,markers,downloadable&fields[season]=number&fields[series]=id,name,has_season&fields[external_catalog]=images"
        // Limits each event to id, name and times, and its channel to id, name, images and
        // catch-up availability.
        const val SHORT_EVENT = "expand[program_event]=channel,channel.catchup_availability,channel.images,images&fields[program_event]=id,name,start_at,end_at&fields[channel]=id,name,images,catchup_availability"
        // Shared by the movie list, search and collection calls; SHORT_SERIES below follows the
        // same layout for series.
        const val SHORT_MOVIE = "expand[movie]=images,genres,external_catalog.images,studios.images&fields[movie]=id,name,markers,release_date&fields[external_catalog]=images&fields[genre]=id,name"
        const val SHORT_SERIES = "expand[series]=images,genres,external_catalog.images,studios.images&fields[series]=id,name,markers,release_date&fields[external_catalog]=images&fields[genre]=id,name"
    }
}
