/*
 * Gives the segments list's holder creators a second set of names and builds the "More" tap
 * handlers for its segments. Each callback takes its creator and returns a lambda that reads
 * creator.parent.router only when a tap happens, so the router current at that moment is used. It
 * then opens the screen that matches the tapped item, passing the ids or data that screen needs.
 */
package com.talnemex.utils

import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.CompetitionEventsCalendarItem
import com.talnemex.v3.items.CompetitionStageItem
import com.talnemex.v3.items.GroupsTablesSegmentItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.ShortSegmentItem

/**
 * The segments list setup is [SegmentsAdapterConfigurer]; the names below are the holder creators
 * it registers, joined to the segment creators of this package.
 */
internal typealias DiffAdapterUtilsSegmentsCreator = SegmentsAdapterConfigurer
/**
 * Both aliases name the same configurer type, so either name can be used wherever the other is.
 */
internal typealias SegmentsAdapterBlock = SegmentsAdapterConfigurer

internal typealias CollectionWithItemsRegistration = SegmentCollectionCreator
internal typealias CollectionWithItemsAndBannerRegistration = SegmentWithBannerCreator
internal typealias ShortSegmentRegistration = ShortSegmentCreator
internal typealias GroupsTablesRegistration = GroupsTablesSegmentCreator
internal typealias MatchesCalendarRegistration = CompetitionCalendarCreator
internal typealias NewsHeaderSegmentRegistration = NewsHeaderCreator
internal typealias NewsSegmentRegistration = NewsCreator
internal typealias TournamentBlockHeaderRegistration = TournamentTableBlockHeaderCreator
/**
 * These two are properties rather than typealiases, so each read yields the creator value itself,
 * not a type.
 */
internal val TournamentTableHeaderRegistration get() = TournamentTableHeaderCreator
internal val TournamentTableRowRegistration get() = TournamentTableRowCreator

// "More" taps of the segments.
internal fun segmentCollectionCallback(creator: SegmentCollectionCreator): (CollectionWithItems) -> Unit =
    { creator.parent.router.showCollectionDetails(it.collection) }

/**
 * The banner segment's item is already the collection, so it is passed as is, while the plain
 * segment above unwraps it.collection.
 */
internal fun segmentWithBannerCallback(creator: SegmentWithBannerCreator): (ShortCollectionItem) -> Unit =
    { creator.parent.router.showCollectionDetails(it) }

/**
 * The segment's type alone picks the list to open, and the segment's own contents are not passed
 * on.
 */
internal fun shortSegmentCallback(creator: ShortSegmentCreator): (ShortSegmentItem) -> Unit = {
    val router = creator.parent.router
    when (it.type) {
        ShortSegmentItem.Type.FAVORITE_CHANNELS -> router.showFavoriteChannels()
        ShortSegmentItem.Type.FAVORITE_MOVIES -> router.showFavoriteMovies()
        ShortSegmentItem.Type.CONTINUE_WATCHING -> router.showWatchHistory()
    }
}

/**
 * The group table needs two ids, the competition's and its stage's, both read from the tapped
 * segment.
 */
internal fun groupsTablesCallback(creator: GroupsTablesSegmentCreator): (GroupsTablesSegmentItem) -> Unit =
    { creator.parent.router.showTournamentGroupTable(it.competitionId, it.stage.id) }

/**
 * Only the item's info goes to the calendar screen.
 */
internal fun competitionCalendarCallback(creator: CompetitionCalendarCreator): (CompetitionEventsCalendarItem) -> Unit =
    { creator.parent.router.showCompetitionEventsCalendar(it.info) }

internal fun newsHeaderCallback(creator: NewsHeaderCreator): (ShortCollectionItem) -> Unit =
    { creator.parent.router.showCollectionDetails(it) }

internal fun newsCallback(creator: NewsCreator): (NewsItem) -> Unit = { creator.parent.router.showNews(it) }

/**
 * The stage supplies both ids: its competitionId and its own id.
 */
internal fun tournamentTableBlockHeaderCallback(creator: TournamentTableBlockHeaderCreator): (CompetitionStageItem.SingleTableStage) -> Unit =
    { creator.parent.router.showSingleTableStage(it.competitionId, it.id) }
