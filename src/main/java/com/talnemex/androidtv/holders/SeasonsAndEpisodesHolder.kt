/*
 * Drives two horizontal lists for a series: a row of season tabs and a single flat row holding
 * every season's episodes. update() stores the seasons, picks the selected season, rebuilds the
 * tabs and shows all episodes, centring the selected one. Focusing a season tab scrolls the
 * episodes to that season's first episode. Focusing an episode from another season moves the tab
 * selection to match. selectedSeasonId, lastShownSeasons and lastShownEpisodes are the state these
 * paths share, so update() must run before the focus callbacks have anything to act on.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView

import com.talnemex.androidtv.extensions.addEndSpaceDecoration
import com.talnemex.androidtv.items.SelectableItem
import com.talnemex.app.TvApplication
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.utils.DisplayUtils
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.SeasonItem
import com.talnemex.v3.items.ShortSeasonItem
import com.talnemex.v3.navigation.Router

class SeasonsAndEpisodesHolder(
        private val seasonsListView: RecyclerView,
        private val episodesListView: RecyclerView,
        private val router: Router
) {
    /**
     * Used both to size each episode view and to compute the centring offset.
     */
    private val episodeWidth = episodesListView.context.resources.getDimensionPixelSize(R.dimen.item_preview_width)
    private val seasonsAdapter = createSeasonsAdapter()
    private val episodesAdapter = createEpisodesAdapter()
    private val seasonsLayoutManager = LinearLayoutManagerAndroidTv.horizontal(seasonsListView.context, true)
    private val episodesLayoutManager = LinearLayoutManagerAndroidTv.horizontal(episodesListView.context, true)
    private val screenWidth = DisplayUtils.getDisplaySize(TvApplication.getInstance()).x
    private var lastShownSeasons: List<SeasonItem>? = null
    private var lastShownEpisodes: List<EpisodeInSeriesItem>? = null
    private var selectedSeasonId: String? = null

    init {
        seasonsListView.layoutManager = seasonsLayoutManager
        episodesListView.layoutManager = episodesLayoutManager
        seasonsListView.adapter = seasonsAdapter
        episodesListView.adapter = episodesAdapter
        seasonsListView.disableDefaultChangeAnimation()
        episodesListView.disableDefaultChangeAnimation()

        episodesListView.run {
            addEndSpaceDecoration(resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))
        }

        // Horizontal padding that lets a season item sit in the middle of the screen
        with((screenWidth - episodesListView.resources.getDimensionPixelSize(R.dimen.season_width)) / 2) {
            // With a 1920 px screen and a 300 px season width, each side gets 810 px of padding.
            seasonsListView.setSomePaddings(left = this, right = this)
        }
    }

    fun update(seasons: List<SeasonItem>) {
        // Equal lists are skipped, so repeated updates with the same data do not reset scroll or
        // selection.
        if (lastShownSeasons != seasons) {
            lastShownSeasons = seasons

            // The current selection is kept while its season still exists. Otherwise it falls back
            // to the first season that holds a selected episode, or to null if there is none.
            if (selectedSeasonId == null || seasons.none { it.id == selectedSeasonId })
                selectedSeasonId = findSelectedSeason(seasons)?.id

            updateSeasons(true)

            // All episodes go into one list, so switching seasons is done by scrolling rather than
            // by replacing data.
            showEpisodes(seasons.flatMap { it.episodes })
        }
    }

    private fun findSelectedSeason(seasons: List<SeasonItem>) =
            seasons.firstOrNull { it.episodes.any { it.selected } }

    private fun showEpisodes(episodes: List<EpisodeInSeriesItem>) {
        lastShownEpisodes = episodes

        episodesAdapter.showItems(episodes)

        val selectedEpisodeIndex = episodes.indexOfFirst { it.selected }
        scrollToEpisodeByIndex(selectedEpisodeIndex)
        episodesListView.setVisible(episodes.isNotEmpty())
    }

    private fun updateSeasons(scrollToSelected: Boolean = false) {
        val data = lastShownSeasons
                ?.takeIf { it.size > 1 }
                ?.map { season -> SelectableItem(item = ShortSeasonItem.fromItem(season), selected = season.id == selectedSeasonId) }

        var lastSelectedIndex: Int? = null

        if (data != null) {
            lastSelectedIndex = data.indexOfFirst { it.selected }
            seasonsAdapter.showItems(data)
            seasonsLayoutManager.resetLastFocus(lastSelectedIndex)
            // Only update() passes true. Focus-driven refreshes pass false, so the row the user is
            // moving through is not scrolled.
            if (scrollToSelected && lastSelectedIndex >= 0) {
                seasonsListView.scrollToPosition(lastSelectedIndex)
            }
        }
        seasonsListView.setVisible(data != null)
    }

    private fun scrollToEpisodeByIndex(selectedEpisodeIndex: Int) {
        if (selectedEpisodeIndex >= 0) {
            episodesLayoutManager.resetLastFocus(selectedEpisodeIndex)
            // Example: a 1920 px screen, a 300 px episode and 48 px start padding give
            // (1920-300)/2-48 = 762, placing the item mid-screen, since the offset is counted from
            // inside the padding.
            val offsetToCenter = (screenWidth - episodeWidth) / 2 - episodesListView.paddingStart
            episodesLayoutManager.scrollToPositionWithOffset(selectedEpisodeIndex, offsetToCenter)
        }
    }

    private fun createEpisodesAdapter(): DiffAdapter = DiffAdapter.create {
        register<EpisodeInSeriesItem>(R.layout.item_series_details_episode) { context ->
            context.layoutParams.width = episodeWidth
            // The first callback opens the player for the episode's identity. The second selects
            // the season by the episode's season number.
            SeriesDetailsEpisodeViewHolder(context,
                    { router.showPlayer(it.identity) },
                    { selectSeasonByNumber(it.episode.seasonNumber) }
            )
        }
    }

    private fun createSeasonsAdapter(): DiffAdapter = DiffAdapter.create {
        register<SelectableItem<ShortSeasonItem>>(R.layout.item_series_details_season) { context -> SeasonViewHolder(context, ::onSeasonSelected) }
    }

    private fun selectSeasonByNumber(seasonNumber: Int) {
        lastShownSeasons?.let {
            // first() throws if no season has this number, so each episode's season number must
            // exist in lastShownSeasons.
            val (position, id) = it.withIndex().first { it.value.number == seasonNumber }.let { it.index to it.value.id }

            if (selectedSeasonId != id) {
                selectedSeasonId = id
                seasonsListView.scrollToPosition(position)
                updateSeasons()
            }
        }
    }

    private fun onSeasonSelected(season: ShortSeasonItem) {
        if (selectedSeasonId != season.id) {
            selectedSeasonId = season.id
            updateSeasons()
            // Finds the first episode of that season in the flat list, or -1 when it has none, in
            // which case no scroll occurs.
            val selectedEpisodeIndex = lastShownEpisodes?.indexOfFirst { it.episode.seasonNumber == season.number } ?: -1
            if (selectedEpisodeIndex >= 0) {
                scrollToEpisodeByIndex(selectedEpisodeIndex)
            }
        }
    }

}
