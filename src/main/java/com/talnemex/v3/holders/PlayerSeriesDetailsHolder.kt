/*
 * Binds a series shown in the player to its title, header, purchase and footer holders, and lays
 * out its seasons as pager pages with tabs, each page a two-column grid of episodes. renderContent
 * is the only entry point: it stores the content, passes its parts to the child holders, and
 * rebuilds the season pages with selection and download info. Only when the series id changes does
 * it move the pager to the season holding the selected episode. The header's download callback
 * reads the stored content, so a download click does something only after a non-null render.
 */
package com.talnemex.v3.holders

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.downloads.series.DownloadsEpisode
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.DownloadState
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SelectableItem
import com.talnemex.v3.items.SeriesDetailsWithDownloads
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.viewholders.SeriesDetailsEpisodeViewHolder
import com.talnemex.widgets.ViewPagerTv6

class PlayerSeriesDetailsHolder(
    rootView: View,
    onEpisodeClick: (ShortEpisodeItem) -> Unit,
    onTrailerClick: ((TrailerItem) -> Unit),
    onDownloadSeriesClick: (SeriesDetailsWithDownloads) -> Unit,
    voteUp: () -> Unit,
    voteDown: () -> Unit,
    goToProducts: () -> Unit,
    goToRents: () -> Unit,
    goToPurchases: () -> Unit,
    goToSeasonsPurchaseOptions: () -> Unit,
    onProductClick: ((ProductItem) -> Unit),
    onProductPriceClick: ((ProductItem) -> Unit),
    onRentClick: ((PaymentPlan.RentPlan) -> Unit)
) {
    private val seasonsTabsView = rootView.findViewById<TabLayout>(R.id.tabs)
    private val seasonsPagerView = rootView.findViewById<ViewPagerTv6>(R.id.pager)

    private val titleHolder = VodTitleHolder(rootView.findViewById(R.id.titleContainer))
    private val header = VodDetailsHeaderHolder(
        itemView = rootView.findViewById(R.id.header),
        voteUp = voteUp,
        voteDown = voteDown,
        onDownloadClick = { state ->
            if (state.downloadInfo == null && state.available) {
                content?.item?.let { onDownloadSeriesClick(it) }
            }
        }
    )
    private val purchases =
        PurchaseOptionsHolder(
            rootView = rootView.findViewById(R.id.purchase),
            goToProducts = goToProducts,
            goToRents = goToRents,
            goToPurchases = goToPurchases,
            goToSeasonsPurchaseOptions = goToSeasonsPurchaseOptions,
            productList = rootView.findViewById(R.id.productList),
            onProductClick = onProductClick,
            onProductPriceClick = onProductPriceClick,
            onRentClick = onRentClick
        )
    private val footer = SeriesDetailsFooterHolder(rootView.findViewById(R.id.footer), onTrailerClick)

    /**
     * Each tab title is the season_number string formatted with the season's number, so season 3
     * is formatted with 3.
     */
    private val pagerAdapter = ViewHolderPagerAdapter<SeasonWithSelection>(
        pageLayoutRes = R.layout.item_series_details_season_episodes,
        getTitle = { season ->
            rootView.context.getString(R.string.season_number, season.number)
        },
        createViewHolder = { view, position -> SeasonViewHolder(view, position, onEpisodeClick) }
    )

    /**
     * The series id the pager was last positioned for; while the same series is re-rendered, the
     * user's current season page is kept.
     */
    private var lastShownSeriesId: String? = null
    private var content: PlayerScreen.Content.Series? = null

    init {
        seasonsTabsView.setupWithViewPager(seasonsPagerView)
        seasonsPagerView.adapter = pagerAdapter
    }

    fun renderContent(content: PlayerScreen.Content.Series?, watchAvailabilityState: WatchAvailabilityState) {
        this.content = content
        // A null render empties the pages and forgets the series id, so the next series shown,
        // even the same one, is positioned afresh; the child holders keep what they showed before.
        if (content == null) {
            pagerAdapter.updateItems(emptyList())
            lastShownSeriesId = null
        } else {
            titleHolder.update(content.item.info)
            header.update(
                info = content.item.info,
                isVoteEnabled = true,
                vote = content.item.vote,
                downloadState = DownloadState(content.item.isDownloadable),
                watchAvailabilityState = watchAvailabilityState
            )
            footer.update(content.item.info)
            // The purchase options receive null unless the availability state is WithPurchases.
            purchases.update(watchAvailabilityState as? WatchAvailabilityState.WithPurchases)

            val pagerItems = content.item.seasons.map { season ->
                SeasonWithSelection(
                    number = season.number,
                    episodes = season.episodes.map {
                        SelectableItem(
                            item = DownloadsEpisode(it.episode, it.playableInfo, it.watchedPercents, content.item.downloads[it.id]),
                            selected = it.id == content.item.selectedEpisodeId
                        )
                    }
                )
            }
            pagerAdapter.updateItems(pagerItems)
            if (lastShownSeriesId != content.item.id) {
                // Takes the first season containing the selected episode. If the selected episode
                // is in the third season, the index is 2. If no episode is selected, the pager
                // falls back to index 0.
                val selectedSeason = pagerItems.withIndex().firstOrNull { it.value.episodes.any { episode -> episode.selected } }
                // Reattach the adapter so a newly shown series opens on the season of the selected episode
                seasonsPagerView.adapter = pagerAdapter
                seasonsTabsView.setupWithViewPager(seasonsPagerView)
                seasonsPagerView.setCurrentItem(selectedSeason?.index ?: 0, false)
                lastShownSeriesId = content.item.id
            }

            // The tabs are shown or hidden on every non-null render, even when the pager is not
            // repositioned.
            seasonsTabsView.setVisible(content.item.shouldShowSeasonsTabsView)
        }
    }

    /**
     * One pager page: it shows one season's episodes in a two-column grid through a DiffAdapter
     * and forwards episode clicks to onEpisodeClick.
     */
    private class SeasonViewHolder(
        itemView: View,
        position: Int,
        onEpisodeClick: (ShortEpisodeItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<SeasonWithSelection>(itemView, position) {
        private val list = itemView.findViewById<RecyclerView>(R.id.list)
        private val adapter = DiffAdapter.create {
            register<SelectableItem<DownloadsEpisode>>(R.layout.item_series_details_episode) { view ->
                SeriesDetailsEpisodeViewHolder(view, onEpisodeClick)
            }
        }

        init {
            list.layoutManager = GridLayoutManager(itemView.context, 2)
            list.adapter = adapter
            list.isNestedScrollingEnabled = true
            list.disableDefaultChangeAnimation()
        }

        override fun bind(item: SeasonWithSelection) {
            adapter.showItems(item.episodes)
        }
    }

    /**
     * A pager item: the season number, used for the tab title, and that season's episodes, each
     * marked with whether it is the series' selected episode.
     */
    private data class SeasonWithSelection(val number: Int, val episodes: List<SelectableItem<DownloadsEpisode>>)
}
