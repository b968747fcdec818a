/*
 * Renders player screen state onto the activity's views: the video surface holder, loading
 * spinner, playback controls, buffering label and ad web view. The surface and its size reported
 * by the PlayerHolder callback are cached and replayed to the presenter in onPresenterAttached, so
 * a surface created before any presenter attaches is not lost. renderState passes each state in
 * turn to the holders, then sets the screen background from the content preview only while the
 * video holder is hidden. After close runs, every later renderState call returns early.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentActivity
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.ad.AdPlayerState
import com.talnemex.ad.AdWebPlayerHolder
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.holders.BufferingLabelHolder
import com.talnemex.androidtv.holders.PlayerControlsHolder
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.pictureinpucture.PictureInPictureModeHelper
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import com.talnemex.app.TvApplication
import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.kotlin.extensions.view.getVisible
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.mvp.MvpView
import com.talnemex.tv.player.DvbManager
import com.talnemex.utils.DisplayUtils
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.view.PinCodeValidatorView
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.PlayerHolder

class PlayerScreenView(
    private val activity: FragmentActivity,
    private val router: Router,
    private val backgroundRenderer: CanRenderScreenBackground,
    pictureInPictureModeHelper: PictureInPictureModeHelper?,
    transitionHelper: EnterTransitionHelper
) : MvpView<PlayerScreen.Presenter>(), PlayerScreen.View {

    private val rootView = activity.findViewById<FrameLayout>(R.id.root)
    private val playerHolder = rootView.findViewById<PlayerHolder>(R.id.playerHolder)
    private val loadingIndicator = rootView.findViewById<ProgressBar>(R.id.loadingIndicator)
    private val controlsHolder = PlayerControlsHolder(rootView, this::presenter, pictureInPictureModeHelper, transitionHelper, router)
    private val bufferingHolder = BufferingLabelHolder(rootView.findViewById<TextView>(R.id.bufferingLabel))
    private val adHolder = AdWebPlayerHolder(
        router = router,
        webView = rootView.findViewById(R.id.adWebView),
        nativeVideo = true
    )
    override val pinValidatorView = PinCodeValidatorView(activity.supportFragmentManager)
    /**
     * Cached from the surface callbacks so they can be replayed to a presenter that attaches
     * later.
     */
    private var outputSize: Size? = null
    private var playerSurface: SurfaceAdapterAbstract? = null
    /**
     * Set only by close; from then on renderState does nothing.
     */
    private var closed: Boolean = false
    /**
     * First non-null content id rendered; later ids are compared against it.
     */
    private var lastShowContentId: String? = null

    init {
        // These callbacks may fire while presenter is null, which is why the values are also
        // stored in fields.
        playerHolder.setCallback(object : PlayerHolder.PlayerCallback {
            override fun onCreated(holder: PlayerHolder?, surface: SurfaceAdapterAbstract?) {
                playerSurface = surface
                if (surface != null) {
                    presenter?.onSurfaceCreated(surface)
                }
            }

            override fun onSizeChanged(surface: SurfaceAdapterAbstract?, width: Int, height: Int) {
                outputSize = Size(width, height)
                // The non-null assertion cannot fail because outputSize was assigned on the line
                // above.
                presenter?.onSurfaceSizeChanged(outputSize!!)
            }

            override fun onDestroyed(surface: SurfaceAdapterAbstract?) {
                playerSurface = null
                presenter?.onSurfaceDestroyed()
            }
        })
    }

    fun onKeyDown(keyEvent: KeyEvent?) {
        controlsHolder.onKeyDown(keyEvent)
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        // Replays any surface and size received while no presenter was attached.
        playerSurface?.let { presenter?.onSurfaceCreated(it) }
        outputSize?.let { presenter?.onSurfaceSizeChanged(it) }
        adHolder.onResume()
    }

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        // Hidden until a later PlayingContent state that is not audio-only makes it visible again.
        playerHolder.setInvisible(true)
        adHolder.onPause()
    }

    override fun renderState(state: PlayerScreen.State) {
        if (activity.isFinishing || closed) return

        // The spinner shows for Loading, or for Advertising whose ad state asks for it; a null
        // adState counts as not loading.
        val isLoading = when (state) {
            is PlayerScreen.State.Advertising -> state.adState?.loadingIndicatorVisible == true
            is PlayerScreen.State.Loading -> true
            else -> false
        }
        loadingIndicator.setVisible(isLoading)

        updatePlayerHolder(state)
        controlsHolder.updatePlayerControls(state)
        // Every non-advertising state feeds an Idle ad state, so the ad holder is reset whenever
        // advertising ends.
        adHolder.update((state as? PlayerScreen.State.Advertising)?.adState ?: AdPlayerState.Idle())

        // This runs after updatePlayerHolder, so it sees this state's visibility: the preview is
        // used only while the video is hidden (not playing, or audio-only), otherwise the
        // background is cleared with null.
        val preview = state.content?.preview?.takeIf { !playerHolder.getVisible() }
        backgroundRenderer.setScreenBackgroundImage(preview)

        disableSharedElementTransitionIfContentChanged(state.content?.id)
    }

    /**
     * Remembers the first shown content id and drops the shared element return
     * transition once a different content is rendered.
     */
    private fun disableSharedElementTransitionIfContentChanged(contentId: String?) {
        // A null id changes nothing; once a different id is seen, the return transition is cleared
        // and never restored.
        contentId?.let {
            if (lastShowContentId == null) {
                lastShowContentId = it
            } else if (lastShowContentId != it) {
                activity.window.sharedElementReturnTransition = null
            }
        }
    }

    override fun close() {
        closed = true
        playerHolder.setVisible(false)
        loadingIndicator.setVisible(false)
        playerHolder.removeAllViews()

        // finishAfterTransition runs only if the activity is not already finishing.
        when {
            activity.isFinishing -> null
            else -> activity
        }?.finishAfterTransition()
    }

    override fun goToProductsByContent(playableContent: PlayableContentInfo) {
        // Content with nothing to buy opens no products screen.
        val content = playableContent.contentToPurchase ?: return
        router.withSharedElementTransitions(
            listOf<BaseImageView>(
                rootView.findViewById(R.id.poster),
                rootView.findViewById(R.id.logo)
            )
        ).showProductsByContent(content)
    }

    private fun updatePlayerHolder(state: PlayerScreen.State) {
        if (state is PlayerScreen.State.PlayingContent) {
            playerHolder.setInvisible(state.playbackState.tracksInfo.isAudioOnlyActive)
            // Maps the scale enum to the integer codes that PlayerHolder.setScaleType takes.
            val scale = when (state.playbackState.scaleType) {
                PlayerScaleType.CENTER_INSIDE -> 0
                PlayerScaleType.CENTER_CROP -> 1
                PlayerScaleType.FIT_XY -> 2
            }
            val videoSize = state.playbackState.videoSize

            bufferingHolder.update(state.playbackState)

            // For DVB playback, scaling is done by enlarging the DvbManager video window, and the
            // holder itself is fixed at code 2.
            if (state.playbackState.isDvbPlayback) {
                setDvbScale(scale)
                playerHolder.setScaleType(2)
            } else {
                playerHolder.setScaleType(scale)
                playerHolder.setVideoSize(videoSize.width, videoSize.height)
            }
        } else {
            bufferingHolder.update(null)
            playerHolder.setInvisible(true)
        }
    }

    private fun setDvbScale(scale: Int) {
        // Example: a 1920x1080 display with scale 1 gives 1.2, so the window is 2304x1296 at
        // offset (-192, -108); scale 0 gives 1.0, which is exactly the display with zero offset.
        val multiplier = when (scale) {
            1 -> 1.2
            2 -> 1.28
            else -> 1.0
        }

        val point = DisplayUtils.getDisplaySizeForPlayer(TvApplication.getInstance())
        val x = point.x
        val y = point.y
        val newPlayerWidth = (x * multiplier).toInt()
        val newPlayerHeight = (y * multiplier).toInt()
        // Negative offsets centre the enlarged window, so equal amounts spill past each edge of
        // the display.
        val offsetX = -(newPlayerWidth - x) / 2
        val offsetY = -(newPlayerHeight - y) / 2

        DvbManager.getInstance().setVideoWindow(offsetX, offsetY, newPlayerWidth, newPlayerHeight)
    }

    fun forceHideControls(hide: Boolean) {
        controlsHolder.setForceHideControls(hide)
    }
}
