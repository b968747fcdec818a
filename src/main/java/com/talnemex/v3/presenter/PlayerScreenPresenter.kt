/*
 * Runs a player screen by subscribing, while a view is attached, to the screen-state stream of
 * ObservePlayerScreenStateInteractor. Each emitted state is cached in lastState, rendered and
 * pushed into the player and related-content child presenters. User actions read lastState to
 * choose a manager, router or media-controller call, and most purchase routes first pass through
 * the pin code validator. Content changes go back into the state interactor instead of changing
 * the view directly, so the view only changes when the next state arrives. Back handling tries the
 * navigation-mode action, then close, then the search widget.
 */
package com.talnemex.v3.presenter

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.cache.ProfileCache
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.libcommonutils.Analytics
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.smartphone.features.downloads.DownloadsManager
import com.talnemex.smartphone.features.downloads.OnDownloadError
import com.talnemex.smartphone.features.downloads.preferences.DownloadQualityIsSetPreference
import com.talnemex.smartphone.features.downloads.preferences.DownloadQualityPreference
import com.talnemex.smartphone.screens.audioshowPlayer.state.helper.AudioPlayerStateHelper
import com.talnemex.utils.EulaAcceptedPreference
import com.talnemex.utils.HomeScreenLinkCreator
import com.talnemex.utils.MediaControllerManager
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.entities.MoviesVotesManager
import com.talnemex.v3.entities.SeriesVotesManager
import com.talnemex.v3.interactors.AddReminderInteractor
import com.talnemex.v3.interactors.DeleteReminderInteractor
import com.talnemex.v3.interactors.ObservePlayerScreenStateInteractor
import com.talnemex.v3.interactors.competition.GetCompetitionByIdInteractor
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.pages.GetPageBlockByIdInteractor
import com.talnemex.v3.interactors.pages.GetPageBySlugOrIdInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.PageBlockType
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.SeriesDetailsWithDownloads
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.CompetitionStageItem

class PlayerScreenPresenter(startWithContent: ContentIdentity? = null) : MvpPresenter<PlayerScreen.View>(),
    PlayerScreen.Presenter {
    /**
     * Holds the screen state, seeded with the optional starting content; setContent,
     * onMinimizedStateChanged and setPlayerIdleState all feed into it, and its emissions reach
     * updateView.
     */
    private val observeState = ObservePlayerScreenStateInteractor(startWithContent)
    private val addReminder = AddReminderInteractor()
    private val deleteReminder = DeleteReminderInteractor()
    private val findPage = GetPageBySlugOrIdInteractor()
    private val findBlockById = GetPageBlockByIdInteractor()
    private val getCompetition = GetCompetitionByIdInteractor()
    private val getMainPage = GetMainPageInteractor()

    /**
     * The lambda reports the player's idle flag back into the state interactor, which is how
     * isPlayerIdle in later states, used by playWithPinCheckIfNeeded and minimize, stays current.
     */
    private val player = bindChildTo(PlayerPresenter {
        observeState.setPlayerIdleState(it)
    }, { playerView })
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter(), { pinInputView })
    private val relatedContent = bindChildTo(RelatedContentPresenter(), { relatedContentView })
    /**
     * Public so callers can reach the search widget; handleBack falls through to it last.
     */
    val searchWidget = bindChildTo(SearchWidgetPresenter(), { searchWidgetView })

    /**
     * Stays at the default state until the first emission, so actions called earlier act on the
     * default content, availability and status.
     */
    private var lastState = PlayerScreen.State.default

    override fun onViewAttached() {
        super.onViewAttached()
        // The subscription is bound to view attachment, so after a detach lastState keeps the last
        // state seen until a new emission arrives.
        runWhileViewAttached(observeState.toTask(onNext = ::updateView))
        // Errors that arrive while no view is set are dropped by the safe call rather than queued.
        runWhileViewAttached(OnDownloadError.observeErrors().toTask(onNext = {
            view?.showDownloadError(it)
        }))
    }

    /**
     * Does nothing unless the current content is a channel with info and a logo.
     */
    override fun addShortcutToHomeScreen() {
        (lastState.content as? PlayerScreen.Content.Channel)?.item?.info
            ?.let { info ->
                info.logo?.let { logo ->
                    HomeScreenLinkCreator.create(info.id, info.name, logo)
                }
            }
    }

    private fun updateView(state: PlayerScreen.State) {
        lastState = state
        view?.renderState(state)
        // The second argument is the identity only while content is Loading, otherwise null; the
        // third is true only for ReadyToWatch with pinRequired false, so a required pin or any
        // other availability passes false.
        player.setContent(
            state.playableContentInfo?.content,
            (state.content as? PlayerScreen.Content.Loading)?.identity,
            (state.watchAvailability as? WatchAvailabilityState.ReadyToWatch)?.pinRequired == false
        )
        // Sends null when nothing is playable; onViewDetached also sends null.
        AnalyticsManager.sendIndex(state.playableContentInfo?.content)
        // Match content hands null to related content even when it has playable content, which
        // clears related content for matches.
        relatedContent.onContentChanged(state.playableContentInfo?.content?.takeIf { state.content !is PlayerScreen.Content.Match })
    }

    /**
     * Only movies and channels can be favorited; every other content type is ignored.
     */
    override fun addToFavorites() {
        when (val content = lastState.content) {
            is PlayerScreen.Content.Movie -> {
                runWhileViewAttached(MoviesFavoritesManager.addToFavorites(content.item.id).toTask())
            }
            is PlayerScreen.Content.Channel -> {
                runWhileViewAttached(ChannelsFavoritesManager.addToFavorites(content.item.id).toTask())
            }
            else -> Unit
        }
    }

    /**
     * Mirrors addToFavorites with the same two content types and the same view-attached scope.
     */
    override fun removeFromFavorites() {
        when (val content = lastState.content) {
            is PlayerScreen.Content.Movie -> {
                runWhileViewAttached(MoviesFavoritesManager.removeFromFavorites(content.item.id).toTask())
            }
            is PlayerScreen.Content.Channel -> {
                runWhileViewAttached(ChannelsFavoritesManager.removeFromFavorites(content.item.id).toTask())
            }
            else -> Unit
        }
    }

    /**
     * Votes apply to movies and series only and run in the presenter-alive scope, not the
     * view-attached scope used for favorites.
     */
    override fun voteUp() {
        when (val content = lastState.content) {
            is PlayerScreen.Content.Movie -> {
                runWhilePresenterAlive(MoviesVotesManager.toggleVoteUp(content.item.id).toTask())
            }
            is PlayerScreen.Content.Series -> {
                runWhilePresenterAlive(SeriesVotesManager.toggleVoteUp(content.item.id).toTask())
            }
            else -> Unit
        }
    }

    override fun voteDown() {
        when (val content = lastState.content) {
            is PlayerScreen.Content.Movie -> {
                runWhilePresenterAlive(MoviesVotesManager.toggleVoteDown(content.item.id).toTask())
            }
            is PlayerScreen.Content.Series -> {
                runWhilePresenterAlive(SeriesVotesManager.toggleVoteDown(content.item.id).toTask())
            }
            else -> Unit
        }
    }

    /**
     * info and purchaseOptions are taken from lastState before the pin check, so state changes
     * during pin entry do not change the target; a non-null onlyProduct goes straight to its
     * purchase flow, otherwise the products list for contentToPurchase opens, or nothing if that
     * is null.
     */
    override fun goToContentProducts() {
        lastState.playableContentInfo?.let { info ->
            val purchaseOptions = (lastState.watchAvailability as? WatchAvailabilityState.WithPurchases)?.options
            pinCodeValidator.validatePinIfRequiredForSecurity {
                val onlyProduct = purchaseOptions?.subscriptionOptions?.onlyProduct
                withView {
                    if (onlyProduct != null) {
                        router.showProductPurchaseFlow(onlyProduct.id)
                    } else {
                        info.contentToPurchase?.let { router.showProductsByContent(it) }
                    }
                }
            }
        }
    }

    /**
     * Unlike the other purchase routes, this needs no playable info because the product is passed
     * in directly.
     */
    override fun showProductDetails(product: ProductItem) {
        runWhilePresenterAlive {
            pinCodeValidator.validatePinIfRequiredForSecurity {
                withView { router.showProductPurchaseFlow(product.id) }
            }
        }
    }

    /**
     * Nothing happens when there is no playable info or no contentToPurchase; the pin check runs
     * only after both are present.
     */
    override fun showRentDetails(rentPlan: PaymentPlan.RentPlan) {
        lastState.playableContentInfo?.let { info ->
            info.contentToPurchase?.let { content ->
                pinCodeValidator.validatePinIfRequiredForSecurity {
                    withView { router.showRentsByContent(content, rentPlan) }
                }
            }
        }
    }

    /**
     * Shares the rents route with goToContentPurchases and differs only in the plan type, TVOD
     * here versus EST there.
     */
    override fun goToContentRents() {
        lastState.playableContentInfo?.let { info ->
            info.contentToPurchase?.let { content ->
                pinCodeValidator.validatePinIfRequiredForSecurity {
                    withView {
                        router.showRentsByContent(
                            content,
                            PaymentPlan.RentPlan.Type.TVOD
                        )
                    }
                }
            }
        }
    }

    override fun goToContentPurchases() {
        lastState.playableContentInfo?.let { info ->
            info.contentToPurchase?.let { content ->
                pinCodeValidator.validatePinIfRequiredForSecurity {
                    withView {
                        router.showRentsByContent(
                            content,
                            PaymentPlan.RentPlan.Type.EST
                        )
                    }
                }
            }
        }
    }

    /**
     * Needs playable info, contentToPurchase and seasonsToPurchase all non-null before the pin
     * check; any null does nothing.
     */
    override fun goToSeasonsPurchaseOptions() {
        lastState.playableContentInfo?.let { info ->
            info.contentToPurchase?.let { content ->
                info.seasonsToPurchase?.let { seasons ->
                    pinCodeValidator.validatePinIfRequiredForSecurity {
                        withView {
                            router.showPurchaseOptionsBySeasons(
                                content,
                                seasons
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * A FUTURE event gets a reminder added, FUTURE_WITH_REMINDER gets it deleted, and any other
     * event type is ignored.
     */
    override fun toggleReminder(event: ProgramEventInfoItem) {
        when (event.type) {
            EventType.FUTURE -> runWhilePresenterAlive(addReminder.toTask(event))
            EventType.FUTURE_WITH_REMINDER -> runWhilePresenterAlive(deleteReminder.toTask(event))
            else -> Unit
        }
    }

    /**
     * The hud controls go straight to MediaControllerManager, not through the player child
     * presenter.
     */
    override fun hudTogglePlayPause() {
        MediaControllerManager.togglePlayPause()
    }

    override fun hudRewindPressed(direction: RewindDirection) {
        // The rewind direction is translated by AudioPlayerStateHelper before it reaches the media
        // controller.
        MediaControllerManager.rewindPressed(AudioPlayerStateHelper.getRewindDirection(direction))
    }

    override fun hudSkipNext() {
        MediaControllerManager.skipToNext()
    }

    override fun hudSkipPrevious() {
        MediaControllerManager.skipToPrevious()
    }

    override fun hudOnSeekPressedOnPositionMs(position: Int) {
        MediaControllerManager.seekTo(position)
    }

    override fun hudStopAudioPlaying() {
        MediaControllerManager.stopAudioPlaying()
    }

    /**
     * Clears the index sent by updateView.
     */
    override fun onViewDetached() {
        super.onViewDetached()
        AnalyticsManager.sendIndex(null)
    }

    /**
     * Only updates the state interactor; the view changes when the resulting state is emitted.
     */
    fun showContent(content: ContentIdentity, minimized: Boolean = false, backToParent: Boolean = false) {
        observeState.setContent(content, minimized, backToParent)
    }

    fun setAutoplay(autoplay: Boolean) {
        player.autoplayRequired = autoplay
    }

    /**
     * Null content is how dismissal is expressed; close uses the same call.
     */
    override fun onPlayerDismissed() {
        observeState.setContent(null)
    }

    override fun onMinimized() {
        observeState.onMinimizedStateChanged(true)
    }

    override fun onMaximized() {
        observeState.onMinimizedStateChanged(false)
    }

    override fun onEulaAccepted() {
        EulaAcceptedPreference.setValue(true)
    }

    override fun onAdultCheckAccepted() {
        ProfileCache.setAdult(true)
    }

    override fun onAdultCheckDeclined() {
        ProfileCache.setAdult(false)
    }

    fun playIfHasContent() {
        // Skips playback while content is still loading.
        if (lastState.content !is PlayerScreen.Content.Loading) {
            player.play()
        }
    }

    override fun playWithPinCheckIfNeeded() {
        // lastState is a var, so a local copy is needed for the smart cast on watchAvailability;
        // playback starts only when the player is idle and the content is ReadyToWatch.
        val copy = lastState
        if (copy.isPlayerIdle && copy.watchAvailability is WatchAvailabilityState.ReadyToWatch) {
            if (copy.watchAvailability.pinRequired) {
                // Uses validatePin, not the security variant used for purchases, and play runs
                // only from the validator's callback.
                pinCodeValidator.validatePin {
                    player.play()
                }
            } else {
                player.play()
            }
        }
    }

    /**
     * Returns true to report that back was consumed; minimizing needs NORMAL status and a non-idle
     * player, e.g. an idle player returns false.
     */
    override fun minimize(): Boolean {
        val copy = lastState
        return if (copy.screenStatus == PlayerScreen.ScreenStatus.NORMAL && !copy.isPlayerIdle) {
            this.onMinimized()
            true
        } else {
            false
        }
    }

    /**
     * In NORMAL status clears the content and reports back as consumed; in any other status
     * returns false.
     */
    override fun close(): Boolean {
        val copy = lastState
        return if (copy.screenStatus == PlayerScreen.ScreenStatus.NORMAL) {
            observeState.setContent(null)
            true
        } else {
            false
        }
    }

    /**
     * An event switches to its channel's content; every other content type returns false.
     */
    override fun switchToParent(): Boolean {
        val copy = lastState
        return if (copy.content is PlayerScreen.Content.Event) {
            observeState.setContent(
                ContentIdentity.channel(copy.content.item.info.channelId))
            true
        } else {
            false
        }
    }

    /**
     * The download is tracked before the quality check, so it is counted even if the user never
     * picks a quality; with no view set, the selection is not shown and nothing is queued.
     */
    override fun downloadMovie(item: MovieDetailsItem) {
        Analytics.trackDownload()
        if (DownloadQualityIsSetPreference.getValue()) {
            runWhilePresenterAlive {
                DownloadsManager.queueOrStartMovieDownload(item)
            }
        } else {
            view?.showDownloadQualitySelection {
                DownloadQualityPreference.setValue(it)
                runWhilePresenterAlive {
                    DownloadsManager.queueOrStartMovieDownload(item)
                }
            }
        }
    }

    override fun pauseMovieDownload(item: MovieDetailsItem) {
        runWhilePresenterAlive {
            DownloadsManager.pauseDownload(item.id)
        }
    }

    override fun resumeMovieDownload(item: MovieDetailsItem) {
        runWhilePresenterAlive {
            DownloadsManager.resumeDownload(item.id)
        }
    }

    override fun deleteMovieDownload(item: MovieDetailsItem) {
        runWhilePresenterAlive {
            DownloadsManager.deleteDownload(item.id)
        }
    }

    /**
     * Renews only a download DownloadsManager already knows about; an unknown id does nothing.
     */
    override fun renewMovieDownload(item: MovieDetailsItem) {
        runWhilePresenterAlive {
            DownloadsManager.getDownload(item.id)?.let {
                DownloadsManager.refreshExpirationTimeFor(it)
            }
        }
    }

    /**
     * Tracks the download and opens series download mode; nothing is queued here.
     */
    override fun onDownloadSeriesClick(item: SeriesDetailsWithDownloads) {
        Analytics.trackDownload()
        view?.router?.showSeriesDownloadMode(item.id)
    }

    /**
     * The lookup starts only once the view is ready, and success is handled by a callback that
     * receives this presenter.
     */
    fun tryLaunchPageByIdOrSlug(pageIdOrSlug: String) {
        doWhenViewReady {
            runWhileViewAttached(findPage.getPage(pageIdOrSlug).toTask(
                onSuccess = LaunchPageByIdOrSlugCallback(this@PlayerScreenPresenter)
            ))
        }
    }

    /**
     * Same deferral pattern as tryLaunchPageByIdOrSlug, using the main page interactor.
     */
    fun launchMainPage() {
        doWhenViewReady {
            runWhileViewAttached(getMainPage.toTask(
                onSuccess = LaunchMainPageCallback(this@PlayerScreenPresenter)
            ))
        }
    }

    /**
     * Same deferral pattern, with success handled by LaunchBlockPageCallback.
     */
    fun tryLaunchBlockPageById(blockId: String) {
        doWhenViewReady {
            runWhileViewAttached(findBlockById.getPageBlock(blockId).toTask(
                onSuccess = LaunchBlockPageCallback(this@PlayerScreenPresenter)
            ))
        }
    }

    /**
     * With a stageId the matching stage is used, and an unknown id gives null; without one the
     * first stage is used, and empty stages give null. A null stage, or a type other than
     * GroupStage or SingleTableStage, opens nothing.
     */
    internal fun loadAndShowTournamentTableBlockPage(block: PageBlockType.TournamentTables) {
        runWhileViewAttached(getCompetition.toTask(block.competitionId) { competition ->
            val stage = if (block.stageId != null) {
                competition.stages.find { it.id == block.stageId }
            } else {
                competition.stages.firstOrNull()
            }
            when (stage) {
                is CompetitionStageItem.GroupStage -> view?.router?.showTournamentGroupTable(competition.id, stage.id)
                is CompetitionStageItem.SingleTableStage -> view?.router?.showSingleTableStage(competition.id, stage.id)
                else -> Unit
            }
        })
    }

    /**
     * Short-circuits in order: the mode action, then close(), then the search widget. With mode
     * CLOSE in NORMAL status, close() returns true; with MINIMIZE and an idle player in NORMAL
     * status, minimize fails and close() clears the content.
     */
    override fun handleBack(): Boolean {
        return when (lastState.navigationButtonMode) {
            PlayerScreen.NavigationButtonMode.MINIMIZE -> minimize()
            PlayerScreen.NavigationButtonMode.TO_PARENT -> switchToParent()
            PlayerScreen.NavigationButtonMode.CLOSE -> false
        } || close() || searchWidget.handleBack()
    }
}
