/*
 * Connects the activity's player layout to a presenter. At construction it finds the minimizable
 * player container, the details pane and the status bar stub, builds the child views and holders,
 * and sends their clicks to the presenter or the router. renderState moves the container into the
 * hidden, minimized or maximized state, then pushes the content into the holders, the preview
 * image and the toolbar. The container's state listener reports maximize, minimize and dismiss
 * back to the presenter. updateConfiguration recomputes the fullscreen layout whenever visibility,
 * container state or orientation changes. Callbacks go through presenter?., so a click that
 * arrives while no presenter is attached does nothing.
 */
package com.talnemex.v3.view

import android.content.Intent
import android.content.res.Configuration
import android.util.TypedValue
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.databinding.Observable
import androidx.fragment.app.FragmentManager
import com.talnemex.activity.PageContainerActivity
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.kotlin.extensions.view.runOnceWhenGlobalLayoutChanged
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.downloads.DownloadQuality
import com.talnemex.utils.ModelUtils
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.utils.StatusBarUtil
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.holders.ActionsBottomBarHolder
import com.talnemex.v3.holders.PlayerAccessibilityOverlayHolder
import com.talnemex.v3.holders.PlayerContentDetailsHolder
import com.talnemex.v3.holders.PlayerToolbarFavoritesHolder
import com.talnemex.v3.holders.PlayerToolbarShareHolder
import com.talnemex.v3.items.ActionsBottomBarState
import com.talnemex.v3.items.EventType
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.MinimizableLayout
import com.talnemex.widgets.StatusBarStub

/**
 * Property initializers call findViewById on the activity and the player container, so the
 * activity's layout with these ids must already be set before this view is constructed.
 */
class PlayerScreenView(
    private val activity: PageContainerActivity,
    override val router: Router,
    supportFragmentManager: FragmentManager
) : MvpView<PlayerScreen.Presenter>(), PlayerScreen.View {
    private val playerContainer: MinimizableLayout = activity.findViewById(R.id.playerContainer)
    private val detailsContainer: FrameLayout = activity.findViewById(R.id.detailsContainer)
    private val statusBarStub: StatusBarStub = activity.findViewById(R.id.playerStatusBarStub)
    private val dialogsHolder = ScreenDialogsHolder(activity, activity)
    /**
     * This must stay above relatedContentView, the toolbar holders and addToHomeScreen, because
     * their initializers read playerView.controller and Kotlin runs property initializers in
     * declaration order.
     */
    override val playerView = PlayerView(activity, playerContainer, router)
    override val pinInputView: PinCodeValidatorView = PinCodeValidatorView(supportFragmentManager)
    override val searchWidgetView = SearchWidgetView(
        activity = activity,
        root = activity.findViewById(R.id.searchLayout),
        searchView = activity.findViewById(R.id.searchView),
        resultList = activity.findViewById(R.id.searchResult),
        router = router
    )
    /**
     * The first and third callbacks reopen the player by identity, and the second opens an event's
     * player or details through the router.
     */
    override val relatedContentView: RelatedContentView =
        RelatedContentView(
            playerContainer.findViewById(R.id.playerRoot),
            playerView.controller,
            { router.showPlayer(it.identity) },
            { router.showEventPlayerOrDetails(it.info) },
            { router.showPlayer(it.identity) }
        )

    private val accessibilityOverlay = PlayerAccessibilityOverlayHolder(
        playerRoot = playerContainer.findViewById(R.id.playerRoot),
        router = router,
        onAdultCheckAccepted = { presenter?.onAdultCheckAccepted() },
        onAdultCheckDeclined = { presenter?.onAdultCheckDeclined() },
        ouEulaAccepted = { presenter?.onEulaAccepted() },
        play = { presenter?.playWithPinCheckIfNeeded() },
        goToProducts = { presenter?.goToContentProducts() },
        goToRents = { presenter?.goToContentRents() },
        goToPurchases = { presenter?.goToContentPurchases() },
        goToSeasonsPurchaseOptions = { presenter?.goToSeasonsPurchaseOptions() },
        onReminderClick = { presenter?.toggleReminder(it) }
    )
    /**
     * Unlike relatedContentView, the event click here passes true as the second argument to
     * showEventPlayerOrDetails.
     */
    private val contentDetailsHolder = PlayerContentDetailsHolder(
        detailsContainer = detailsContainer,
        router = router,
        addToBookmarks = { presenter?.addToFavorites() },
        removeFromBookmarks = { presenter?.removeFromFavorites() },
        voteUp = { presenter?.voteUp() },
        voteDown = { presenter?.voteDown() },
        onEpisodeClick = { router.showPlayer(it.identity) },
        onEventClick = { router.showEventPlayerOrDetails(it.info, true) },
        onReminderClick = { presenter?.toggleReminder(it) },
        onTrailerClick = router::showTrailerPlayer,
        onMovieDownloadClick = { presenter?.downloadMovie(it) },
        onPauseMovieDownloadClick = { presenter?.pauseMovieDownload(it) },
        onResumeMovieDownloadClick = { presenter?.resumeMovieDownload(it) },
        onDeleteMovieDownloadClick = { presenter?.deleteMovieDownload(it) },
        onRenewMovieDownloadClick = { presenter?.renewMovieDownload(it) },
        onDownloadSeriesClick = { presenter?.onDownloadSeriesClick(it) },
        goToProducts = { presenter?.goToContentProducts() },
        goToRents = { presenter?.goToContentRents() },
        goToPurchases = { presenter?.goToContentPurchases() },
        goToSeasonsPurchaseOptions = { presenter?.goToSeasonsPurchaseOptions() },
        onProductClick = { presenter?.showProductDetails(it) },
        onProductPriceClick = { presenter?.showProductDetails(it) },
        onRentClick = { presenter?.showRentDetails(it) },
        dialogsHolder = dialogsHolder
    )
    /**
     * The favorites and share holders both work on the same toolbar holder owned by the player
     * controller.
     */
    private val toolbarFavoritesHolder = PlayerToolbarFavoritesHolder(
        playerView.controller.toolbarHolder,
        { presenter?.addToFavorites() },
        { presenter?.removeFromFavorites() }
    )
    private val shareHolder = PlayerToolbarShareHolder(
        playerView.controller.toolbarHolder,
        router
    )
    /**
     * apply returns the receiver, so this field is the toolbar's add-to-home-screen view with its
     * click listener already attached, and renderState toggles its visibility.
     */
    private val addToHomeScreen =
        playerView.controller.toolbarHolder.addToHomeScreen.apply {
            addOnClickListener {
                presenter?.addShortcutToHomeScreen()
            }
        }
    private val preview: BaseImageView = playerContainer.findViewById(R.id.preview)
    private val toolbar: Toolbar = playerContainer.findViewById(R.id.playerToolbar)

    /**
     * Filled in from the theme's windowBackground in init, and restored whenever the player leaves
     * fullscreen.
     */
    private var defaultBackgroundRes: Int = 0
    /**
     * Caches the last background that was applied, so setWindowBackground can skip repeated calls;
     * it starts equal to the default, so the first non-fullscreen update does not touch the
     * window.
     */
    private var lastBackgroundRes: Int = 0

    init {
        val value = TypedValue()
        activity.theme.resolveAttribute(android.R.attr.windowBackground, value, true)
        defaultBackgroundRes = value.resourceId
        lastBackgroundRes = defaultBackgroundRes

        toolbar.setNavigationOnClickListener { presenter?.handleBack() }
        // Content page visibility is computed before and again after the presenter callbacks, so
        // it matches the container as it stands once they return.
        playerContainer.setOnStateChangedListener(object : MinimizableLayout.OnStateChangedListener {
            override fun onStateChanged(prevState: Int) {
                activity.setContentPageVisible(!isPlayerContainerFullyVisible())

                if (playerContainer.isClosed) {
                    // Hiding also maximizes the container, so after a close the accessibility flag
                    // below reads the maximized state.
                    hidePlayerContainerInternal()

                    presenter?.onPlayerDismissed()

                    // send analytics event - close player
                    AnalyticsManager.closePlayerInMinimizableLayout()
                } else {
                    when {
                        playerContainer.isMaximized ->
                            presenter?.onMaximized()
                        playerContainer.isMinimized ->
                            presenter?.onMinimized()
                    }

                    activity.setContentPageVisible(!isPlayerContainerFullyVisible())

                    updateConfiguration(activity.resources.configuration)
                }

                accessibilityOverlay.isMaximized = playerContainer.isMaximized
            }
        })

        // While the advertisement controller is not idle, resize animations are force-disabled;
        // they are enabled again on the next property change that reports idle.
        playerView.controller.advertisementController.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val isIdle = playerView.controller.advertisementController.isIdle
                playerContainer.setForceDisableResizeAnimations(!isIdle)
            }
        })

        // Applies the initial layout for the current orientation before any state has been
        // rendered.
        updateConfiguration(activity.resources.configuration)
    }

    /**
     * Fullscreen needs all three of landscape, a visible container and a maximized container; for
     * example, landscape with a minimized player returns false.
     */
    fun isFullScreen(configuration: Configuration) =
        configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && isPlayerContainerFullyVisible()

    private fun isPlayerContainerFullyVisible() =
        playerContainer.visible && playerContainer.isMaximized

    fun handleDrawerSlide(slideOffset: Float, left: Int, width: Int) {
        // The player isn't slid while it is shown fullscreen in landscape
        if (activity.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
            || !isPlayerContainerFullyVisible()
        ) {
            playerContainer.slideHorizontally(slideOffset, left.toFloat(), width)
        }
    }

    /**
     * Visibility is cleared first so that the check below sees the container as not fully visible
     * and shows the content page again.
     */
    private fun hidePlayerContainerInternal() {
        playerContainer.visible = false
        playerContainer.maximize()

        activity.setContentPageVisible(!isPlayerContainerFullyVisible())
    }

    override fun renderState(state: PlayerScreen.State) {
        if (state.screenStatus == PlayerScreen.ScreenStatus.HIDDEN) {
            hidePlayerContainerInternal()

            updateConfiguration(activity.resources.configuration)
        } else {
            when (state.screenStatus) {
                // MINIMIZED minimizes only from the maximized state; a container that is already
                // minimized or closed is left as it is.
                PlayerScreen.ScreenStatus.MINIMIZED -> if (playerContainer.isMaximized) playerContainer.minimize()
                else -> when {
                    // Net effect for other statuses: a closed or minimized container gets
                    // maximized, and an already maximized one is left unchanged.
                    !playerContainer.isMinimized -> if (playerContainer.isClosed) playerContainer.maximize()
                    else -> playerContainer.maximize()
                }
            }

            // updateConfiguration is re-run only when the container turns visible, because the
            // layout depends on visibility.
            if (!playerContainer.visible) {
                playerContainer.visible = true

                updateConfiguration(activity.resources.configuration)
            }

            activity.setContentPageVisible(!isPlayerContainerFullyVisible())
        }

        contentDetailsHolder.renderContent(state)
        accessibilityOverlay.playerIsIdle = state.isPlayerIdle
        accessibilityOverlay.availabilityState = state.watchAvailability
        accessibilityOverlay.content = state.content

        addToHomeScreen.visible = state.canAddToHomeScreen
        shareHolder.setContent(state.content)

        toolbarFavoritesHolder.renderContent(state.content)

        // Force lock is disabled whenever the screen is minimized or hidden.
        if (state.screenStatus != PlayerScreen.ScreenStatus.NORMAL) {
            playerView.disableForceLock()
        }

        when (val content = state.content) {
            is PlayerScreen.Content.Channel -> {
                preview.setImageEntity(content.item.info.preview)

                // Takes the day group marked as today, then the first event in it with type
                // CURRENT; if either is missing, the toolbar falls back to the channel name with
                // no subtitle.
                val currentEvent = content.item.eventsByDay.firstOrNull { it.day.today }
                    ?.events?.firstOrNull { it.type == EventType.CURRENT }
                if (currentEvent != null) {
                    toolbar.title = currentEvent.name
                    toolbar.subtitle = currentEvent.channelName
                } else {
                    toolbar.title = content.item.info.name
                    toolbar.subtitle = null
                }
            }
            is PlayerScreen.Content.Event -> {
                preview.setImageEntity(content.item.info.preview)
                toolbar.title = content.item.info.name
                toolbar.subtitle = content.item.info.channelName
            }
            is PlayerScreen.Content.Match -> {
                // The banner is preferred and the event preview is the fallback; this branch sets
                // no subtitle, so the toolbar keeps the one set by an earlier render.
                val image = content.item.info.banner ?: content.item.event?.preview
                preview.setImageEntity(image)
                toolbar.title = content.item.info.title
            }
            is PlayerScreen.Content.News -> {
                preview.setImageEntity(content.item.header)
                toolbar.title = null
            }
            else -> {
                // Content types not matched above take their preview and titles from
                // playableContentInfo; when that is null, the image, title and subtitle are all
                // cleared.
                val content = state.playableContentInfo?.content
                if (content != null) {
                    preview.setImageEntity(content.preview)
                    toolbar.title = content.title
                    toolbar.subtitle = content.subtitle
                } else {
                    preview.setImageEntity(null)
                    toolbar.title = null
                    toolbar.subtitle = null
                }
            }
        }

        // The when is exhaustive over the enum, so a new navigation mode will not compile until it
        // is given an icon here.
        val iconResId = when (state.navigationButtonMode) {
            PlayerScreen.NavigationButtonMode.MINIMIZE -> R.drawable.ic_down_arrow
            PlayerScreen.NavigationButtonMode.CLOSE -> R.drawable.ic_cross
            PlayerScreen.NavigationButtonMode.TO_PARENT -> R.drawable.ic_toolbar_back
        }
        toolbar.setNavigationIcon(iconResId)
    }

    override fun showDownloadError(message: String) {
        // The alert has a title, the given message, and an OK button with no listener.
        dialogsHolder.showAlertOnce {
            setTitle(R.string.download_error)
            setMessage(message)
            setPositiveButton(R.string.ok, null)
        }
    }

    override fun showDownloadQualitySelection(onQualitySelected: (DownloadQuality) -> Unit) {
        // One action is built per DownloadQuality in enum declaration order, each with no icon and
        // the quality's title string; picking one calls onQualitySelected with that quality.
        ActionsBottomBarState(
            DownloadQuality.values().map { quality ->
                ActionsBottomBarState.Action(
                    null,
                    resources.getString(quality.titleRes),
                    { onQualitySelected(quality) }
                )
            }
        ).let { state ->
            dialogsHolder.showOrUpdateBottomSheet(
                state,
                R.layout.item_bottom_bar_actions,
                ActionsBottomBarState::class,
                null
            ) { view ->
                ActionsBottomBarHolder(view) { dialogsHolder.hide() }
            }
        }
    }

    /**
     * Fullscreen and landscape are handled separately: a landscape player that is minimized still
     * hides the details pane but keeps the status bar stub, touch and the default background.
     */
    fun updateConfiguration(newConfig: Configuration) {
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isPlayerFullscreen = isFullScreen(newConfig)

        // The status bar is translucent only when the player is not fullscreen.
        StatusBarUtil.setStatusBarTranslucent(activity, !isPlayerFullscreen)

        ModelUtils.forceHideDependentView(statusBarStub, isPlayerFullscreen)
        ModelUtils.forceHideDependentView(detailsContainer, isLandscape)
        // Defers a relayout of the details pane until its next global layout change.
        detailsContainer.runOnceWhenGlobalLayoutChanged { detailsContainer.requestLayout() }

        playerView.updateConfiguration(playerContainer.isMaximized, isPlayerFullscreen)
        // Touch on the container is turned off in fullscreen, so it cannot be dragged to minimize
        // there.
        playerContainer.setTouchEnabled(!isPlayerFullscreen)

        ModelUtils.setFullscreenAndAspect(playerContainer, isPlayerFullscreen)

        if (isPlayerFullscreen)
            setWindowBackground(R.color.player_background)
        else
            setWindowBackground(defaultBackgroundRes)

        // The overlay is told the same fullscreen flag that drives the layout above.
        accessibilityOverlay.isFullscreen = isPlayerFullscreen
    }

    // Changes the window background only when it differs from the last one set
    private fun setWindowBackground(windowBackgroundRes: Int) {
        // Comparing against the cached id avoids resetting the window drawable on every
        // configuration update.
        if (lastBackgroundRes != windowBackgroundRes) {
            lastBackgroundRes = windowBackgroundRes
            activity.window.setBackgroundDrawableResource(windowBackgroundRes)
        }
    }

    fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean =
        playerView.handleKeyDown(keyCode, event)

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The player view gets the result first; the search widget is asked only when the player
        // view returns false, because || short-circuits.
        return playerView.handleActivityResult(requestCode) ||
                searchWidgetView.handleActivityResult(requestCode, resultCode, data)
    }
}
