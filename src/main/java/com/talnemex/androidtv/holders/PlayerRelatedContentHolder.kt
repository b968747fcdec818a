/*
 * Drives a horizontal row of related content beside the player. Episodes, on-air channels, program
 * events and movie posters are registered with a diff adapter, each holder forced to a fixed
 * width. Clicks and focus changes go to a presenter that is fetched at event time, and movie
 * clicks go to the router. The init block attaches the adapter and layout manager to the list.
 * Each update call then shows the new items and, when needed, scrolls the current item into view,
 * keeping the last id and emptiness between calls.
 */
package com.talnemex.androidtv.holders

import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.extensions.addEndSpaceDecoration
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.app.TvApplication
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.NoTransitionClick
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.leanback.R
import com.talnemex.utils.DisplayUtils
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.WithContentIdentity
import com.talnemex.v3.navigation.Router

class PlayerRelatedContentHolder(
    val list: RecyclerView,
    private val presenter: () -> PlayerScreen.Presenter?,
    val router: Router
) {
    private val screenWidth = DisplayUtils.getDisplaySize(TvApplication.getInstance()).x
    private val itemWidth = list.context.resources.getDimensionPixelSize(R.dimen.item_preview_width)
    private val movieWidth = list.context.resources.getDimensionPixelSize(R.dimen.item_poster_width)

    /**
     * Scroll offset that centres a focused preview item on screen. For example, screen 1920, item
     * 400 and padding 48 give (1920 - 400) / 2 - 48 = 712.
     */
    private val focusedItemOffset = (screenWidth - itemWidth) / 2 - list.paddingStart
    /**
     * Each holder sets its own width before it is built. The presenter is fetched only when an
     * event fires, so a null presenter turns a click or focus event into a no-op.
     */
    private val adapter = DiffAdapter.create {
        register<EpisodeInSeriesItem>(
            R.layout.item_series_details_episode,
            createHolder = { view ->
                view.layoutParams.width = itemWidth
                SeriesDetailsEpisodeViewHolder(
                    itemView = view,
                    onItemClick = { presenter()?.setContent(it.identity) },
                    onItemFocused = { presenter()?.showOrTickleControls() }
                )
            })
        register<OnAirChannelItem>(
            R.layout.item_on_air_channel,
            createHolder = { view ->
                view.layoutParams.width = itemWidth
                OnAirChannelViewHolder(view, listener = NoTransitionClick(clicked = { presenter()?.setContent(it.channel.identity) }), onItemFocused = { presenter()?.onRelatedItemSelected(it) })
            })
        register<ProgramEventItem>(
            R.layout.item_channel_details_event,
            createHolder = { view ->
                view.layoutParams.width = itemWidth
                ChannelDetailsEventViewHolder(view, onItemFocused = { presenter()?.showOrTickleControls() }, transitedItemClickListener = NoTransitionClick(clicked = { presenter()?.setContent(it.identity) }))
            })
        // Posters use the narrower poster width. Clicking one opens movie details through the
        // router instead of replacing the content that is playing.
        register<ShortMoviePosterItem>(
            R.layout.item_movie_poster,
            createHolder = { view ->
                view.layoutParams.width = movieWidth
                MoviePosterViewHolder(view, transitedItemClickListener = NoTransitionClick(clicked = { router.showMovieDetails(it.id) }), onItemFocused = { presenter()?.showOrTickleControls() })
            })
    }
    private val layoutManager = LinearLayoutManagerAndroidTv.horizontal(context = list.context)
    private var lastContentId: String? = null
    private var wasEmpty: Boolean = true


    init {
        list.run {
            this.layoutManager = this@PlayerRelatedContentHolder.layoutManager
            adapter = this@PlayerRelatedContentHolder.adapter
            disableDefaultChangeAnimation()
            addEndSpaceDecoration(resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))
            // Asks the presenter for more items as scrolling nears the end of the row.
            addOnEndReachedListener { presenter()?.onScrollRelatedContentNearToEnd() }
        }
    }

    fun update(items: List<WithContentIdentity>, currentId: String?) {
        adapter.showItems(items)
        // Repositions only on the first update after the row was empty, or when a non-null current
        // id differs from the last one. Other refreshes keep the user's scroll position.
        if (wasEmpty || (currentId != lastContentId && currentId != null)) {
            // A result of -1 becomes null, so if the current item is not in the list, scroll and
            // focus are left alone.
            val itemPosition = items
                .indexOfFirst { it.id == currentId }
                .takeIf { it >= 0 }
            if (itemPosition != null) {
                layoutManager.resetLastFocus(itemPosition)
                layoutManager.scrollToPositionWithOffset(itemPosition, focusedItemOffset)
            }
        }
        // Recorded after the check so the next call compares against this call's state.
        wasEmpty = items.isEmpty()
        lastContentId = currentId
    }
}
