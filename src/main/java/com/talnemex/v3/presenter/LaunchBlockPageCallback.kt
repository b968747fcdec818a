package com.talnemex.v3.presenter

import com.talnemex.v3.items.PageBlockItem
import com.talnemex.v3.items.PageBlockType

/**
 * Opens the page that shows the found block in full. A null block, or a block type without such a
 * page, leads nowhere.
 */
internal class LaunchBlockPageCallback(private val presenter: PlayerScreenPresenter) : (PageBlockItem?) -> Unit {
    override fun invoke(block: PageBlockItem?) {
        val router = presenter.view?.router ?: return
        when (val type = block?.type) {
            is PageBlockType.TournamentTables -> presenter.loadAndShowTournamentTableBlockPage(type)
            is PageBlockType.CollectionBlock -> router.showCollectionDetails(type.collectionItem)
            is PageBlockType.CompetitionEventsCalendar -> router.showCompetitionEventsCalendar(type.competitionId)
            is PageBlockType.MatchesList -> router.showCompetitionMatchesList(type.competitionId)
            PageBlockType.ContinueWatching -> router.showWatchHistory()
            PageBlockType.FavoriteChannels -> router.showFavoriteChannels()
            PageBlockType.FavoriteMovies -> router.showFavoriteMovies()
            else -> Unit
        }
    }
}
