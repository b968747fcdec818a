/*
 * Shows the details panel of the player screen and swaps it to match the kind of content being
 * played. renderContent reads the screen state. Loading or no content clears the panel. Otherwise
 * the cached ContentHolder is asked to render first, and a new one is built only when the
 * content's class differs from the one it was made for. Building a holder hides dialogs, empties
 * the container, inflates that kind's layout and wraps a typed view holder with its render
 * function. The shared state is currentHolder, which must stay in step with the single child
 * layout in detailsContainer.
 */
package com.talnemex.v3.holders

import android.view.View
import android.view.ViewGroup
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.smartphone.R
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.SeriesDetailsWithDownloads
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import kotlin.reflect.KClass

/**
 * The constructor lambdas are not used here directly. They are passed unchanged to the per-type
 * view holders. The bookmark pair also serves as the favorites pair for channels. router reaches
 * only the movie and match holders, and dialogsHolder reaches only the movie holder.
 */
class PlayerContentDetailsHolder(
        private val detailsContainer: ViewGroup,
        private val router: Router,
        addToBookmarks: () -> Unit,
        removeFromBookmarks: () -> Unit,
        voteUp: () -> Unit,
        voteDown: () -> Unit,
        onEpisodeClick: (ShortEpisodeItem) -> Unit,
        onEventClick: (ProgramEventItem) -> Unit,
        onReminderClick: (ProgramEventInfoItem) -> Unit,
        onTrailerClick: (TrailerItem) -> Unit,
        onMovieDownloadClick: (MovieDetailsItem) -> Unit,
        onPauseMovieDownloadClick: (MovieDetailsItem) -> Unit,
        onResumeMovieDownloadClick: (MovieDetailsItem) -> Unit,
        onDeleteMovieDownloadClick: (MovieDetailsItem) -> Unit,
        onRenewMovieDownloadClick: (MovieDetailsItem) -> Unit,
        onDownloadSeriesClick: (SeriesDetailsWithDownloads) -> Unit,
        goToProducts: () -> Unit,
        goToRents: () -> Unit,
        goToPurchases: () -> Unit,
        goToSeasonsPurchaseOptions: () -> Unit,
        onProductClick: (ProductItem) -> Unit,
        onProductPriceClick: (ProductItem) -> Unit,
        onRentClick: (PaymentPlan.RentPlan) -> Unit,
        private val dialogsHolder: ScreenDialogsHolder
) {
    /**
     * Null means no details layout is inflated. The star-projected type can hold a holder for any
     * content class because ContentHolder's T is declared out.
     */
    private var currentHolder: ContentHolder<PlayerScreen.Content<*>, *>? = null
    /**
     * Groups the constructor lambdas so that each branch of createContentHolder can pick the
     * subset its view holder needs. The constructor parameters themselves are not stored as
     * properties.
     */
    private val callbacks = Callbacks(

            addToBookmarks = addToBookmarks,
            removeFromBookmarks = removeFromBookmarks,
            voteUp = voteUp,
            voteDown = voteDown,
            onEpisodeClick = onEpisodeClick,
            onEventClick = onEventClick,
            onReminderClick = onReminderClick,
            onTrailerClick = onTrailerClick,
            onMovieDownloadClick = onMovieDownloadClick,
            onPauseMovieDownloadClick = onPauseMovieDownloadClick,
            onResumeMovieDownloadClick = onResumeMovieDownloadClick,
            onDeleteMovieDownloadClick = onDeleteMovieDownloadClick,
            onRenewMovieDownloadClick = onRenewMovieDownloadClick,
            onDownloadSeriesClick = onDownloadSeriesClick,
            goToProducts = goToProducts,
            goToRents = goToRents,
            goToPurchases = goToPurchases,
            goToSeasonsPurchaseOptions = goToSeasonsPurchaseOptions,
            onProductClick = onProductClick,
            onProductPriceClick = onProductPriceClick,
            onRentClick = onRentClick
    )

    /**
     * Re-rendering the same kind of content reuses the inflated views. For example, a Movie state
     * followed by another Movie state only calls renderContent on the existing holder. A Movie
     * followed by a Series makes the class check fail, so the movie layout is replaced by the
     * series one.
     */
    fun renderContent(state: PlayerScreen.State) {
        val content = state.content
        // Null and Loading are treated alike. Open dialogs are hidden and the cached holder is
        // dropped, so the next real content always builds a fresh layout.
        if (content == null || content is PlayerScreen.Content.Loading) {
            dialogsHolder.hide()
            detailsContainer.removeAllViews()
            currentHolder = null
        } else {
            // The result is false when there is no cached holder yet, which sends control to the
            // building step below.
            val isHolderRendered = currentHolder?.renderIfMatchType(
                    content = content,
                    watchAvailabilityState = state.watchAvailability
            ) ?: false
            if (!isHolderRendered) {
                currentHolder = createContentHolder(content)
                // The result is ignored here. The new holder was built for this content's own
                // class, so the class check passes.
                currentHolder?.renderIfMatchType(
                        content = content,
                        watchAvailabilityState = state.watchAvailability
                )
            }
        }
    }

    /**
     * Each branch pairs a layout with a view holder factory and that holder's render method, typed
     * by the content class. Offline needs no binding: it uses an empty render and a plain Any as
     * the holder. The Loading branch returns null, but renderContent already handles Loading
     * before calling this, so that branch keeps currentHolder empty only if reached.
     */
    private fun createContentHolder(content: PlayerScreen.Content<*>) = when (content) {
        // Offline is matched by equality rather than by an is check. Its class is still recorded
        // through T::class, so a later Offline state finds the same holder.
        PlayerScreen.Content.Offline -> createContentHolder<PlayerScreen.Content.Offline, Any>(
                R.layout.item_player_content_details_offline,
                { _, _ -> },
                createViewHolder = { Any() }
        )
        is PlayerScreen.Content.Movie -> createContentHolder<PlayerScreen.Content.Movie, PlayerMovieDetailsHolder>(
                R.layout.item_player_content_details_movie,
                PlayerMovieDetailsHolder::renderContent
        ) { PlayerMovieDetailsHolder(
                rootView = it,
                addToBookmarks = callbacks.addToBookmarks,
                removeFromBookmarks = callbacks.removeFromBookmarks,
                voteUp = callbacks.voteUp,
                voteDown = callbacks.voteDown,
                onTrailerClick = callbacks.onTrailerClick,
                startMovieDownload = callbacks.onMovieDownloadClick,
                pauseMovieDownloadClick = callbacks.onPauseMovieDownloadClick,
                resumeMovieDownloadClick = callbacks.onResumeMovieDownloadClick,
                deleteMovieDownloadClick = callbacks.onDeleteMovieDownloadClick,
                renewMovieDownloadClick = callbacks.onRenewMovieDownloadClick,
                goToProducts = callbacks.goToProducts,
                goToRents = callbacks.goToRents,
                goToPurchases = callbacks.goToPurchases,
                goToSeasonsPurchaseOptions = callbacks.goToSeasonsPurchaseOptions,
                onProductClick = callbacks.onProductClick,
                onProductPriceClick = callbacks.onProductPriceClick,
                onRentClick = callbacks.onRentClick,
                dialogsHolder = dialogsHolder,
                router = router
        ) }
        is PlayerScreen.Content.Series -> createContentHolder<PlayerScreen.Content.Series, PlayerSeriesDetailsHolder>(
                R.layout.item_player_content_details_series,
                PlayerSeriesDetailsHolder::renderContent
        ) { PlayerSeriesDetailsHolder(
                rootView = it,
                onEpisodeClick = callbacks.onEpisodeClick,
                onTrailerClick = callbacks.onTrailerClick,
                onDownloadSeriesClick = callbacks.onDownloadSeriesClick,
                voteUp = callbacks.voteUp,
                voteDown = callbacks.voteDown,
                goToProducts = callbacks.goToProducts,
                goToRents = callbacks.goToRents,
                goToPurchases = callbacks.goToPurchases,
                goToSeasonsPurchaseOptions = callbacks.goToSeasonsPurchaseOptions,
                onProductClick = callbacks.onProductClick,
                onProductPriceClick = callbacks.onProductPriceClick,
                onRentClick = callbacks.onRentClick
        ) }
        is PlayerScreen.Content.Channel -> createContentHolder<PlayerScreen.Content.Channel, PlayerChannelDetailsHolder>(
                R.layout.item_player_content_details_channel,
                PlayerChannelDetailsHolder::renderContent
        ) { PlayerChannelDetailsHolder(
                rootView = it,
                addToFavorites = callbacks.addToBookmarks,
                removeFromFavorites = callbacks.removeFromBookmarks,
                goToProducts = callbacks.goToProducts,
                goToRents = callbacks.goToRents,
                goToPurchases = callbacks.goToPurchases,
                goToSeasonsPurchaseOptions = callbacks.goToSeasonsPurchaseOptions,
                onEventClick = callbacks.onEventClick,
                onProductClick = callbacks.onProductClick,
                onProductPriceClick = callbacks.onProductPriceClick,
                onRentClick = callbacks.onRentClick
        ) }
        is PlayerScreen.Content.Event -> createContentHolder<PlayerScreen.Content.Event, PlayerEventDetailsHolder>(
                R.layout.item_player_content_details_event,
                PlayerEventDetailsHolder::renderContent
        ) { PlayerEventDetailsHolder(
                rootView = it,
                onEventClick = callbacks.onEventClick,
                onReminderClick = callbacks.onReminderClick,
                goToProducts = callbacks.goToProducts,
                goToRents = callbacks.goToRents,
                goToPurchases = callbacks.goToPurchases,
                goToSeasonsPurchaseOptions = callbacks.goToSeasonsPurchaseOptions,
                onProductClick = callbacks.onProductClick,
                onProductPriceClick = callbacks.onProductPriceClick,
                onRentClick = callbacks.onRentClick
        ) }
        is PlayerScreen.Content.Match -> createContentHolder<PlayerScreen.Content.Match, PlayerMatchDetailsHolder>(
                R.layout.item_player_content_details_match,
                PlayerMatchDetailsHolder::renderContent
        ) { PlayerMatchDetailsHolder(
                router = router,
                rootView = it,
                onReminderClick = callbacks.onReminderClick,
                goToProducts = callbacks.goToProducts,
                goToRents = callbacks.goToRents,
                goToPurchases = callbacks.goToPurchases,
                goToSeasonsPurchaseOptions = callbacks.goToSeasonsPurchaseOptions,
                onProductClick = callbacks.onProductClick,
                onProductPriceClick = callbacks.onProductPriceClick,
                onRentClick = callbacks.onRentClick
        ) }
        is PlayerScreen.Content.News -> createContentHolder<PlayerScreen.Content.News, PlayerNewsDetailsHolder>(
                layout = R.layout.item_player_content_details_news,
                renderContent = PlayerNewsDetailsHolder::renderContent,
                createViewHolder = { PlayerNewsDetailsHolder(it) }
        )
        is PlayerScreen.Content.Loading -> null
    }

    /**
     * The steps must run in this order. Dialogs and old views are removed before inflating, so
     * only one details layout exists in the container. The inflated view is then given to the
     * factory. Because T is reified, T::class can be captured as the exact class that
     * renderIfMatchType compares against.
     */
    private inline fun <reified T : PlayerScreen.Content<*>, Holder> createContentHolder(
            layout: Int,
            noinline renderContent: Holder.(content: T, watchAvailabilityState: WatchAvailabilityState) -> Unit,
            crossinline createViewHolder: (View) -> Holder
    ): ContentHolder<T, Holder> {
        dialogsHolder.hide()
        detailsContainer.removeAllViews()
        val itemView = detailsContainer.inflateAndAttach(layout)
        val holder = createViewHolder(itemView)
        return ContentHolder(
                contentClass = T::class,
                holder = holder,
                renderContent = renderContent
        )
    }

    /**
     * An overload for render functions that take no watch availability. It adapts them to the
     * two-argument form by discarding the availability and then delegates to the main builder.
     */
    private inline fun <reified T : PlayerScreen.Content<*>, Holder> createContentHolder(
            layout: Int,
            noinline renderContent: Holder.(content: T) -> Unit,
            crossinline createViewHolder: (View) -> Holder
    ): ContentHolder<T, Holder> {
        return createContentHolder<T, Holder>(
                layout = layout,
                renderContent = { content, _ -> renderContent(content) },
                createViewHolder = createViewHolder
        )
    }

    private class ContentHolder<out T : PlayerScreen.Content<*>, Holder>(
            private val contentClass: KClass<T>,
            private val holder: Holder,
            private val renderContent: Holder.(content: @UnsafeVariance T, watchAvailabilityState: WatchAvailabilityState) -> Unit
    ) {

        // Renders only content of exactly the holder's class; returns whether it was rendered.
        fun renderIfMatchType(content: PlayerScreen.Content<*>, watchAvailabilityState: WatchAvailabilityState) =
                (content.takeIf { it::class == contentClass } as? T)
                        ?.also { renderContentInternal(it, watchAvailabilityState) } != null

        /**
         * Reached only from renderIfMatchType, after content has passed the exact-class test.
         */
        private fun renderContentInternal(content: @UnsafeVariance T, watchAvailabilityState: WatchAvailabilityState) {
            // Invokes the stored extension lambda with the view holder as its receiver. For the
            // Offline branch this call does nothing.
            holder.renderContent(content, watchAvailabilityState)
        }
    }

    /**
     * A plain carrier for the screen-level lambdas. It has no behavior of its own and lives for as
     * long as the outer holder does.
     */
    private class Callbacks(
            val addToBookmarks: () -> Unit,
            val removeFromBookmarks: () -> Unit,
            val voteUp: () -> Unit,
            val voteDown: () -> Unit,
            val onEpisodeClick: (ShortEpisodeItem) -> Unit,
            val onEventClick: (ProgramEventItem) -> Unit,
            val onReminderClick: (ProgramEventInfoItem) -> Unit,
            val onTrailerClick: (TrailerItem) -> Unit,
            val onMovieDownloadClick: (MovieDetailsItem) -> Unit,
            val onPauseMovieDownloadClick: (MovieDetailsItem) -> Unit,
            val onResumeMovieDownloadClick: (MovieDetailsItem) -> Unit,
            val onDeleteMovieDownloadClick: (MovieDetailsItem) -> Unit,
            val onRenewMovieDownloadClick: (MovieDetailsItem) -> Unit,
            val onDownloadSeriesClick: (SeriesDetailsWithDownloads) -> Unit,
            val goToProducts: () -> Unit,
            val goToRents: () -> Unit,
            val goToPurchases: () -> Unit,
            val goToSeasonsPurchaseOptions: () -> Unit,
            val onProductClick: (ProductItem) -> Unit,
            val onProductPriceClick: (ProductItem) -> Unit,
            val onRentClick: (PaymentPlan.RentPlan) -> Unit
    )
}
