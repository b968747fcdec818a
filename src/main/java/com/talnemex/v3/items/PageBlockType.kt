/*
 * Models the kinds of blocks a page can show as a sealed, serializable hierarchy. Blocks that need
 * parameters are data classes carrying ids or content, while blocks without parameters are
 * singleton objects. The companion's fromDto turns a BlockDto into one of these variants by
 * matching its type string, and returns null when the type is unknown or a field the variant needs
 * is missing.
 */
package com.talnemex.v3.items

import com.talnemex.iot.interfaces.items.ConnectionItem
import com.talnemex.v3.dto.BlockDto
import java.io.Serializable

sealed class PageBlockType: Serializable {
    /**
     * fromDto sets firstItemAsBanner only when metadata.embedded_player is exactly true, so null
     * metadata gives false.
     */
    data class CollectionBlock(val collectionItem: ShortCollectionItem, val firstItemAsBanner: Boolean) :
        PageBlockType()

    /**
     * stageId stays null when fromDto receives a dto without a stage.
     */
    data class TournamentTables(
        val competitionId: String,
        val stageId: String? = null,
    ): PageBlockType()

    data class MatchesList(
        val competitionId: String,
    ): PageBlockType()

    data class CompetitionEventsCalendar(
        val competitionId: String,
    ): PageBlockType()


    data class Banners(val pageId: String) : PageBlockType()

    // readResolve keeps the singleton after deserialization
    object FavoriteChannels : PageBlockType() {
        private fun readResolve(): Any = FavoriteChannels
    }

    object FavoriteMovies : PageBlockType() {
        private fun readResolve(): Any = FavoriteMovies
    }

    object ContinueWatching : PageBlockType() {
        private fun readResolve(): Any = ContinueWatching
    }

    object VoteOffer : PageBlockType() {
        private fun readResolve(): Any = VoteOffer
    }

    data class Sensors(
        val connection: ConnectionItem,
        val title: String,
    ) : PageBlockType()

    data class CurrentProgramLine(val channelSlug: String, val title: String) : PageBlockType()

    companion object {
        /**
         * Banners takes pageId from the argument rather than the dto. For example,
         * "matches_list_block" with a null competitionId yields null, not a MatchesList.
         */
        fun fromDto(dto: BlockDto, pageId: String): PageBlockType? = when (dto.type) {
            "collection_block" -> dto.collection?.let(ShortCollectionItem::fromDto)
                ?.let { CollectionBlock(it, dto.metadata?.embedded_player == true) }
            "favorite_channels_block" -> FavoriteChannels
            "favorite_movies_block" -> FavoriteMovies
            "continue_watching_block" -> ContinueWatching
            "banners_block" -> Banners(pageId)
            "current_program_line_block" -> dto.channelSlug?.let { CurrentProgramLine(it, dto.title) }
            "tournament_tables_block" -> dto.competitionId?.let { TournamentTables(it, dto.stageId) }
            "matches_list_block" -> dto.competitionId?.let { MatchesList(it) }
            "matches_calendar_block" -> dto.competitionId?.let { CompetitionEventsCalendar(it) }
            else -> null
        }
    }
}
