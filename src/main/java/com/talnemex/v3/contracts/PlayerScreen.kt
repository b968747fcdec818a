/*
 * Defines the player screen's contract between a View and a Presenter. The View renders a State
 * and exposes a router and four sub-views (pin input, player, search widget, related content). The
 * Presenter receives user actions: navigation, adult and EULA checks, favorites, votes, purchases,
 * reminders, downloads and HUD controls. The download quality dialog returns its choice through a
 * lambda passed to the View, not through the Presenter.
 */
package com.talnemex.v3.contracts

import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.smartphone.features.downloads.DownloadQuality
import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.contract.RelatedContent
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.DownloadState
import com.talnemex.v3.items.EventDetailsItem
import com.talnemex.v3.items.MatchDetailsItem
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.NewsDetailsItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.SeriesDetailsWithDownloads
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router

object PlayerScreen {

    interface View {
        val router: Router

        val pinInputView: PinCodeValidator.View

        val playerView: Player.View

        val searchWidgetView: SearchWidget.View

        val relatedContentView: RelatedContent.View

        /**
         * Renders the given screen state.
         */
        fun renderState(render: State)

        /**
         * Shows qualities view, calls [onQualitySelected] if any was selected.
         */
        fun showDownloadQualitySelection(onQualitySelected: (DownloadQuality) -> Unit)

        /**
         * Receives a ready-made message string, so any wording or localization happens before this
         * call.
         */
        fun showDownloadError(message: String)
    }

    /**
     * Only watchAvailability, content, screenStatus and navigationButtonMode must be passed. The
     * rest default to an idle player, no playable info and no home-screen shortcut. A null content
     * means no Content kind is set, and Content<*> lets any kind be stored.
     */
    data class State(
        val watchAvailability: WatchAvailabilityState,
        val content: Content<*>?,
        val isPlayerIdle: Boolean = true,
        val screenStatus: ScreenStatus,
        val playableContentInfo: PlayableContentInfo? = null,
        val canAddToHomeScreen: Boolean = false,
        val navigationButtonMode: NavigationButtonMode
    ) {
        companion object {
            /**
             * The second positional argument is content, set to null here, so the default state is
             * hidden, empty, unavailable and in minimize mode.
             */
            val default = State(
                WatchAvailabilityState.Unavailable(),
                null,
                screenStatus = ScreenStatus.HIDDEN,
                navigationButtonMode = NavigationButtonMode.MINIMIZE
            )
        }
    }

    enum class ScreenStatus {
        NORMAL,
        MINIMIZED,
        HIDDEN
    }

    /**
     * The three values match the Presenter's minimize, switchToParent and close actions, each of
     * which returns Boolean.
     */
    enum class NavigationButtonMode {
        MINIMIZE,
        TO_PARENT,
        CLOSE
    }

    /**
     * Each subclass hands its own payload to the base content property, so code can read content
     * generically or use a when over the subclasses for typed fields. Offline carries Unit because
     * it has no payload.
     */
    sealed class Content<T>(val content: T) {
        object Offline : Content<Unit>(Unit)

        data class Loading(val identity: ContentIdentity) : Content<ContentIdentity>(identity)
        data class Channel(val item: ChannelDetailsItem) : Content<ChannelDetailsItem>(item)
        /**
         * Movie is the only kind that carries a DownloadState, and it defaults to a freshly
         * constructed one when none is given.
         */
        data class Movie(val item: MovieDetailsItem, val downloadState: DownloadState = DownloadState()) :
            Content<MovieDetailsItem>(item)

        data class Match(val item: MatchDetailsItem) : Content<MatchDetailsItem>(item)
        data class Event(val item: EventDetailsItem) : Content<EventDetailsItem>(item)
        /**
         * Series holds the same SeriesDetailsWithDownloads type that onDownloadSeriesClick takes,
         * so the shown item can be passed straight back.
         */
        data class Series(val item: SeriesDetailsWithDownloads) : Content<SeriesDetailsWithDownloads>(item)
        data class News(val item: NewsDetailsItem) : Content<NewsDetailsItem>(item)
    }

    interface Presenter {

        /**
         * Requests pin code (if needed) and starts playback.
         */
        fun playWithPinCheckIfNeeded()

        /**
         * Handles back button pressed event.
         * @return true if the back button click was handled, otherwise false.
         */
        fun handleBack(): Boolean

        /**
         * Switches to the parent screen.
         * @return true if screen handled this action, otherwise false.
         */
        fun switchToParent(): Boolean

        /**
         * Minimizes player.
         * @return true if operation has been performed.
         */
        fun minimize(): Boolean

        /**
         * Closes player.
         * @return true if operation has been performed.
         */
        fun close(): Boolean

        fun onMinimized()

        fun onMaximized()

        fun onPlayerDismissed()

        fun onAdultCheckDeclined()

        fun onAdultCheckAccepted()

        fun onDownloadSeriesClick(item: SeriesDetailsWithDownloads)

        fun addToFavorites()

        fun removeFromFavorites()

        fun voteUp()

        fun voteDown()

        fun addShortcutToHomeScreen()

        fun onEulaAccepted()

        fun goToContentProducts()

        fun goToContentPurchases()

        fun goToContentRents()

        fun goToSeasonsPurchaseOptions()

        fun showProductDetails(product: ProductItem)

        fun showRentDetails(rentPlan: PaymentPlan.RentPlan)

        fun toggleReminder(event: ProgramEventInfoItem)

        /**
         * Every movie download action takes the MovieDetailsItem itself, the same item held by
         * Content.Movie next to its DownloadState.
         */
        fun downloadMovie(item: MovieDetailsItem)

        fun pauseMovieDownload(item: MovieDetailsItem)

        fun resumeMovieDownload(item: MovieDetailsItem)

        fun renewMovieDownload(item: MovieDetailsItem)

        fun deleteMovieDownload(item: MovieDetailsItem)

        fun hudTogglePlayPause()

        fun hudSkipNext()

        fun hudSkipPrevious()

        /**
         * The position is in milliseconds as an Int, so the largest seek target is Int.MAX_VALUE,
         * 2,147,483,647 ms, about 24.8 days.
         */
        fun hudOnSeekPressedOnPositionMs(positionMs: Int)

        /**
         * The direction comes from the event-based player's RewindDirection type rather than a
         * type defined in this contract.
         */
        fun hudRewindPressed(type: RewindDirection)

        fun hudStopAudioPlaying()
    }
}
