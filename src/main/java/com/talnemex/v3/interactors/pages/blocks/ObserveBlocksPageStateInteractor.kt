/*
 * Builds the content of a blocks page as one flat list of items, in block order. Each block type
 * is mapped to an Observable of item lists, and combineLatest joins them. ItemsUpdater then takes
 * that list and keeps emitting updated versions of it. Most block kinds load through
 * getCachedSegmentOrLoad, which stores results in a map keyed by block type, so later loads reuse
 * them. Collection blocks with a positive update interval are polled on a timer and go stale once
 * that interval passes. Competitions are fetched through one RxSingleCache per id.
 */
package com.talnemex.v3.interactors.pages.blocks

import com.talnemex.features.iot.IotManager
import com.talnemex.lib.R
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.Log
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.channels.GetChannelWithCurrentProgramInteractor
import com.talnemex.v3.interactors.collections.GetCollectionItemsInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionByIdInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionEventsCalendarInteractor
import com.talnemex.v3.interactors.favorites.GetChannelsByIdsInteractor
import com.talnemex.v3.interactors.favorites.GetMoviesByIdsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteItemsInteractor
import com.talnemex.v3.interactors.list.GetAllItemsFilteredInteractor
import com.talnemex.v3.interactors.matches.GetMatchesInteractor
import com.talnemex.v3.interactors.promo.GetBannersForPageInteractor
import com.talnemex.v3.interactors.watched.ObserveWatchedMoviesAndEpisodesInteractor
import com.talnemex.v3.items.CollectionBanner
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.CollectionWithItemsAndBanner
import com.talnemex.v3.items.CompetitionItem
import com.talnemex.v3.items.CompetitionStageItem
import com.talnemex.v3.items.GroupsTablesSegmentItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MatchesSegmentItem
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.PageBlockItem
import com.talnemex.v3.items.PageBlockType
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.items.TournamentTableBlockHeader
import com.talnemex.v3.items.TournamentTableHeader
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.items.params.CollectionType
import com.talnemex.v3.items.params.MatchesParams
import com.talnemex.v3.items.params.PaginationParams
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.collections.listOfNotNull
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers

/**
 * When observeVoteOffer is null, the vote offer block adds nothing. When
 * firstItemAsBannerSupported is false, no collection pulls out a banner, whatever the block asks
 * for. observeStreamUrl is only handed to ItemsUpdater.
 */
class ObserveBlocksPageStateInteractor(
    private val observeVoteOffer: ObservableInteractor<VoteOfferItem, in NoParams>? = null,
    observeStreamUrl: Observable<Pair<String, String>?>? = null,
    private val firstItemAsBannerSupported: Boolean = true
) : ObservableInteractor<List<Any>, PageItem.Blocks> {

    private val getCollectionItems = GetCollectionItemsInteractor()
    /**
     * Read lazily from resources; it picks the news layout in loadNewsCollectionInternal.
     */
    private val isLeanback by lazy {
        ApplicationBase.getInstance().resources.getBoolean(R.bool.is_leanback)
    }
    /**
     * Used as the limit for news collections, replacing the limit in the block's own loading
     * params.
     */
    private val maxNewsCount by lazy {
        ApplicationBase.getInstance().resources.getInteger(R.integer.news_limit)
    }
    private val observeContinueWatching =
        ObserveWatchedMoviesAndEpisodesInteractor(PaginationParams())
    /**
     * Combines the favorite channel ids kept by ChannelsFavoritesManager with a lookup that turns
     * ids into channel items.
     */
    private val observeFavoriteChannels: ObserveFavoriteItemsInteractor<ShortChannelItem> =
        ObserveFavoriteItemsInteractor(
            ChannelsFavoritesManager,
            GetChannelsByIdsInteractor()
        )
    private val observeCurrentProgramLine = GetChannelWithCurrentProgramInteractor()
    private val observeFavoriteMovies: ObserveFavoriteItemsInteractor<ShortMoviePosterItem> =
        ObserveFavoriteItemsInteractor(MoviesFavoritesManager, GetMoviesByIdsInteractor())
    private val getCompetitionBuId = GetCompetitionByIdInteractor()
    private val getBanners = GetBannersForPageInteractor()
    private val getCompetitionEventsCalendar =
        GetCompetitionEventsCalendarInteractor(
            GetCompetitionEventsCalendarInteractor.DaysLimit(calendarDaysLimitForward, calendarDaysLimitBackward)
        )
    // Matches are filtered starting from the beginning of the current day
    private val loadAvailableMatches: GetAllItemsFilteredInteractor<MatchInfoItem, MatchesParams, Date> =
        GetMatchesInteractor().let {
            GetAllItemsFilteredInteractor(
                it,
                Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    // The date is computed once, at construction, so it does not move forward past
                    // midnight while this instance lives.
                }.time,
                { match: MatchInfoItem, from: Date -> match.startAt >= from }
            )
        }
    /**
     * One cache per competition id, created on first use in getCompetition; nothing in this class
     * removes entries.
     */
    private val competitionsCaches = ConcurrentHashMap<String, RxSingleCache<CompetitionItem>>()
    private val itemsUpdater = ItemsUpdater(true, observeStreamUrl)

    /**
     * Keyed by the block type itself, so two equal block types share one cached segment.
     */
    private val segmentsCache = ConcurrentHashMap<PageBlockType, CachedSegment>()

    /**
     * Drops only collection blocks whose updateIntervalSec is non-null, even when it is zero or
     * negative. All other cached segments stay, and the dropped blocks are fetched again on their
     * next load.
     */
    fun removeOutdatedCollectionBlocksFromCache() {
        segmentsCache.keys.filter { it is PageBlockType.CollectionBlock && it.collectionItem.updateIntervalSec != null }
            .forEach { outdatedCollectionBlock -> segmentsCache.remove(outdatedCollectionBlock) }
    }

    /**
     * switchMap means each new flat list replaces the previous updater subscription instead of
     * running beside it.
     */
    override fun interact(params: PageItem.Blocks): Observable<List<Any>> = loadSegments(params.blocks)
        .switchMap { startUpdatingSegments(it) }

    private fun startUpdatingSegments(items: List<Any>): Observable<List<Any>> =
        itemsUpdater.updateItems(items)

    /**
     * Moves block loading onto the computation scheduler, away from the subscriber's thread.
     */
    private fun loadSegments(blocks: List<PageBlockItem>): Observable<List<Any>> = Observable.just(blocks)
        .observeOn(Schedulers.computation())
        .flatMap { loadBlocksSegments(it) }

    private fun loadBlocksSegments(blocks: List<PageBlockItem>): Observable<List<Any>> =
        blocks
            .map {
                loadBlock(it.type)
            }.let {
                // combineLatest over an empty list emits nothing, so an empty page gets an
                // explicit empty list instead.
                if (it.isEmpty()) {
                    Observable.just(emptyList())
                } else {
                    // Emits only once every block has emitted at least once, then again whenever
                    // any block changes. Segments are concatenated in block order: blocks A
                    // emitting [x] and B emitting [y, z] give [x, y, z].
                    Observable.combineLatest(it) { segments ->
                        segments.flatMap { segment -> segment as List<Any> }
                    }
                }
            }

    /**
     * Every branch yields a list, so a block that resolves to null becomes an empty list and adds
     * nothing to the page.
     */
    private fun loadBlock(block: PageBlockType): Observable<out List<Any>> =
        when (block) {
            is PageBlockType.CollectionBlock -> updateCollection(block)
            is PageBlockType.CompetitionEventsCalendar -> loadCompetitionEventsCalendar(block).toObservable()
                .map { listOfNotNull(it) }
            is PageBlockType.MatchesList -> loadMatchesList(block).toObservable().map { listOfNotNull(it) }
            is PageBlockType.TournamentTables -> loadTournamentTablesSegment(block).toObservable()
                .map { it?.filterNotNull().orEmpty() }
            is PageBlockType.Banners -> loadBanners(block).toObservable().map { listOfNotNull(it) }
            // These branches observe live streams and bypass the segment cache.
            PageBlockType.ContinueWatching -> loadContinueWatching().map { listOfNotNull(it) }
            PageBlockType.FavoriteChannels -> loadFavoriteChannels().map { listOfNotNull(it) }
            PageBlockType.FavoriteMovies -> loadFavoriteMovies().map { listOfNotNull(it) }
            PageBlockType.VoteOffer -> loadVoteOffer().map { listOfNotNull(it) }
            is PageBlockType.CurrentProgramLine -> loadCurrentProgramLine(block).toObservable()
                .map { listOfNotNull(it) }
            is PageBlockType.Sensors -> IotManager.loadSensorsCollection(block.connection, block.title)
                .map { listOfNotNull(it) }
        }

    /**
     * For a positive interval, such as 60, a load is triggered at 0, 60, 120 s and so on.
     * switchMap drops a load still running when the next tick arrives. Whether a tick really
     * fetches is decided by blockReloadNeeded. Null or non-positive intervals load once.
     */
    private fun updateCollection(block: PageBlockType.CollectionBlock) = block.collectionItem.updateIntervalSec
        ?.toLong()
        ?.takeIf { it > 0 }
        ?.let {
            Observable.interval(0, it, TimeUnit.SECONDS)
                .switchMap { loadCollection(block) }
        } ?: loadCollection(block)

    /**
     * With no interactor, emits a single null, which loadBlock turns into an empty list.
     */
    private fun loadVoteOffer(): Observable<out VoteOfferItem?> =
        observeVoteOffer?.interact(NoParams()) ?: Observable.just(null)

    private fun loadCurrentProgramLine(block: PageBlockType.CurrentProgramLine) =
        observeCurrentProgramLine.interact(GetChannelWithCurrentProgramInteractor.Params(block.channelSlug, block.title))

    private fun loadBanners(block: PageBlockType.Banners) =
        getCachedSegmentOrLoad(block) { getBanners.interact(it.pageId) }

    private fun loadFavoriteMovies() = observeFavoriteMovies.interact(NoParams()).map { ShortSegmentItem.favoriteMovies(it, minSizeToExpandCollection) }

    private fun loadFavoriteChannels() = observeFavoriteChannels.interact(NoParams()).map { ShortSegmentItem.favoriteChannels(it, minSizeToExpandCollection) }

    private fun loadContinueWatching() = observeContinueWatching.interact(NoParams()).map { ShortSegmentItem.continueWatching(it, minSizeToExpandCollection) }

    /**
     * A missing competitionId caches an empty list. Otherwise the stage is the one matching
     * stageId, or the first stage. A group stage gives one item. A single-table stage gives a
     * header, the column header and the rows. Any other stage, or none, gives null.
     */
    private fun loadTournamentTablesSegment(block: PageBlockType.TournamentTables) =
        getCachedSegmentOrLoad(block) { block ->
            block.competitionId.let { competitionId ->
                if (competitionId != null) {
                    getCompetition(competitionId).map<List<Any>?> { competition ->
                        val stage = if (block.stageId != null) {
                            competition.stages.firstOrNull { it.id == block.stageId }
                        } else {
                            competition.stages.firstOrNull()
                        }
                        when (stage) {
                            is CompetitionStageItem.GroupStage -> listOf(
                                GroupsTablesSegmentItem(competition.id, stage)
                            )
                            is CompetitionStageItem.SingleTableStage -> {
                                // With 10 rows and a maximum of 4, only the first 4 rows are
                                // shown, and needCut is true so the header knows rows were cut.
                                val needCut = stage.table.rows.size > maxTournamentTableRows
                                val rows = if (needCut)
                                    stage.table.rows.subList(0, maxTournamentTableRows)
                                else
                                    stage.table.rows
                                listOf(TournamentTableBlockHeader(stage, needCut), TournamentTableHeader, *rows.toTypedArray())
                            }
                            else -> null
                        }
                    }
                } else {
                    Single.just<List<Any>?>(emptyList())
                }
            }
        }

    /**
     * All matches left after the start-of-day filter for the competition are wrapped in one
     * segment item.
     */
    private fun loadMatchesList(block: PageBlockType.MatchesList): Single<out MatchesSegmentItem?> =
        getCachedSegmentOrLoad(block) { block ->
            loadAvailableMatches.interact(
                MatchesParams(competitionId = block.competitionId)
            ).map { matches -> MatchesSegmentItem(block, matches) }
        }

    private fun loadCompetitionEventsCalendar(block: PageBlockType.CompetitionEventsCalendar) =
        getCachedSegmentOrLoad(block) { getCompetitionEventsCalendar.interact(block.competitionId) }

    /**
     * A null cached segment becomes an empty list, so the block shows nothing.
     */
    private fun loadCollection(block: PageBlockType.CollectionBlock) =
        getCachedSegmentOrLoad(block) {
            loadCollectionInternal(block)
        }.map { it ?: emptyList() }.toObservable()

    private fun loadCollectionInternal(block: PageBlockType.CollectionBlock): Single<List<Any>> {
        Log.d(this, "loadCollectionInternal ${block.collectionItem.name}")
        // News collections get their own layout and limit; every other type goes through the
        // content path.
        return when (block.collectionItem.itemsLoadingParams.type) {
            CollectionType.NEWS -> loadNewsCollectionInternal(block, maxNewsCount)
            else -> loadContentCollectionInternal(block)
        }
    }

    private fun loadContentCollectionInternal(block: PageBlockType.CollectionBlock): Single<List<Any>> {
        return getCollectionItems.interact(block.collectionItem.itemsLoadingParams).map { chunk ->
            when {
                // An empty chunk yields null, which the final map turns into an empty list, hiding
                // the block.
                chunk.items.isEmpty() -> null
                else -> {
                    val hasNext = chunk.nextChunkParams != null
                    // A banner is taken only when supported, requested by the block, and the chunk
                    // has more than one item. So pulling it out never leaves the collection empty.
                    val first = chunk.items.takeIf { firstItemAsBannerSupported }
                        ?.takeIf { block.firstItemAsBanner }
                        ?.takeIf { chunk.items.size > 1 }
                        ?.firstOrNull()
                    val banner = first?.let { CollectionBanner.fromAnything(it) }
                    // If CollectionBanner.fromAnything returns null, the first item stays in the
                    // ordinary item list.
                    if (banner != null) {
                        CollectionWithItemsAndBanner(
                            block.collectionItem,
                            chunk.items.subList(1, chunk.items.size),
                            hasNext,
                            banner
                        )
                    } else {
                        CollectionWithItems(
                            block.collectionItem,
                            chunk.items,
                            hasNext
                        )
                    }
                }
            }
        }.map { listOfNotNull(it) }
    }

    private fun loadNewsCollectionInternal(
        block: PageBlockType.CollectionBlock,
        limit: Int
    ): Single<List<Any>> =
        getCollectionItems.interact(
            block.collectionItem.itemsLoadingParams.copy(limit = limit)
        ).map { chunk ->
            val items = chunk.items
            val hasNext = chunk.nextChunkParams != null
            // An empty news chunk contributes an empty list.
            if (items.isNotEmpty()) {
                // Leanback wraps the news in a single collection item; other layouts emit a header
                // followed by the news items as separate entries.
                if (isLeanback) {
                    listOf(
                        CollectionWithItems(block.collectionItem, items, hasNext)
                    )
                } else {
                    listOf(NewsHeader(block.collectionItem, hasNext)) + items
                }
            } else {
                listOf()
            }
        }

    /**
     * Get-or-create: putIfAbsent makes concurrent callers share whichever cache was stored first,
     * and a cache built by a losing caller is discarded.
     */
    private fun getCompetition(id: String): Single<CompetitionItem> = (competitionsCaches[id]
        ?: run {
            val newCache = RxSingleCache(true) { getCompetitionBuId.interact(id) }
            competitionsCaches.putIfAbsent(id, newCache) ?: newCache
        }).get()

    private fun blockReloadNeeded(block: PageBlockType.CollectionBlock, cachedSegment: CachedSegment): Boolean =
        System.currentTimeMillis().let { currentTimeMillis ->
            (block.collectionItem.updateIntervalSec ?: 0).takeIf { it > 0 }?.let {
                // A segment counts as stale 20 ms before the interval actually ends, so a timer
                // tick arriving just short of it still reloads. With a 60 s interval and a segment
                // requested 59,990 ms ago: 59,990 + 20 = 60,010 > 60,000, so it reloads. A null or
                // non-positive interval gives false.
                currentTimeMillis - cachedSegment.requestedAt + 20 > it * 1000
            }
        } ?: false

    // Returns the cached segment unless the collection's update interval has passed, otherwise loads and caches it
    private inline fun <T : PageBlockType, reified TReturn> getCachedSegmentOrLoad(
        block: T,
        load: (T) -> Single<TReturn>
    ): Single<out TReturn?> = segmentsCache[block]
        .let {
            // Only collection blocks expire here; other block types keep their cached segment for
            // the life of this instance. A cached value that is not a TReturn comes out as null
            // through the reified cast.
            if (block is PageBlockType.CollectionBlock)
                if (it?.let { seg -> blockReloadNeeded(block, seg) } == true)
                    null
                else
                    it
            else
                it
        }?.let { Single.just(it.segment as? TReturn) }
        ?: run {
            // The time is taken before loading starts, so a segment's age is counted from the
            // request, not from its arrival. Only successful results are stored; an error leaves
            // the cache untouched, and concurrent loads of one block each write, with the last one
            // kept.
            val requestedAt = System.currentTimeMillis()
            load(block).doOnSuccess { segment ->
                segmentsCache[block] = CachedSegment(segment, requestedAt)
            }
        }

    /**
     * segment may be null, for example when a tournament stage has no supported table.
     */
    private data class CachedSegment(val segment: Any?, val requestedAt: Long)

    companion object {
        /**
         * Passed as the forward and backward day limits of the competition events calendar.
         */
        private const val calendarDaysLimitForward = 2
        private const val calendarDaysLimitBackward = 1
        /**
         * Single-table tournament blocks show at most this many rows.
         */
        private const val maxTournamentTableRows = 4
        /**
         * Passed to the ShortSegmentItem factories for continue-watching and favorites segments.
         */
        private const val minSizeToExpandCollection = 10
    }
}
