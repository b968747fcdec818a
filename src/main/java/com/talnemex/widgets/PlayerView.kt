/*
 * Shows a video stream in a TextureView inside this holder layout and drives one media player that
 * the companion object shares among all instances. startStream records the url and id and makes
 * sure a surface exists, and onStartPlayIfReady creates and prepares the player once url, id and a
 * created surface are all present. The prepared callback resumes playback and schedules an
 * automatic pause after playTimeoutMs. Hiding, detaching, losing the surface and player errors all
 * lead to pausePlayer, which clears the url and destroys the surface. Because the player is
 * shared, each view compares it with ownPlayer before pausing or reusing it.
 */
package com.talnemex.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout

import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.StreamSource
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterTexture
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils

import java.util.concurrent.TimeUnit

class PlayerView : PlayerHolder {

    companion object {
        /**
         * 20 minutes, which is 1,200,000 ms; playback started by the prepared callback is paused
         * automatically after this long.
         */
        internal val playTimeoutMs = TimeUnit.MINUTES.toMillis(20)

        /**
         * At most one player exists across all views, so creating one for a view releases any
         * player another view was using.
         */
        private var player: TalneMexMediaPlayer? = null
        /**
         * Number of attached views, kept in onAttachedToWindow and onDetachedFromWindow; the
         * shared player is released when it falls to zero.
         */
        private var viewsCounter: Int = 0

        private fun createPlayer(listener: IPlayerViewListener?,
                                 errorHandler: () -> Unit, setVideoSize: (Int, Int) -> Unit,
                                 isPlayingState: () -> Boolean,
                                 postPauseTask: (Long) -> Unit): TalneMexMediaPlayer {
            // Any view's ownPlayer may still point at the instance released here, which is why
            // callers check identity against player.
            releasePlayer()
            return MediaPlayerCreationHelper.createMediaPlayer().also { _player ->
                _player.setOnErrorListener { _, _, _ ->
                    errorHandler()
                    releasePlayer()
                    false
                }
                _player.setOnInfoListener { _, i, _ ->
                    // -1202: first video frame rendered
                    if (i == -1202) {
                        listener?.onFirstFrameDisplayed()
                    }
                    false
                }
                _player.setOnPreparedListener { _ ->
                    if (isPlayingState()) {
                        _player.resumeAsync()
                        postPauseTask(playTimeoutMs)
                    }
                }
                _player.setOnVideoSizeChangedListener { _, width, height ->
                    setVideoSize(width, height)
                }
                _player.setPreviewMode()
                // Stored before returning, so the caller's setToPlayer(player) and setDataSource
                // act on this new instance.
                player = _player
            }
        }

        internal fun releasePlayer() {
            player?.also {
                // Each step is attempted independently; failures are ignored
                try {
                    if (it.isPlaying()) {
                        it.stop()
                    }
                } catch (e: Throwable) {
                }
                try {
                    it.reset()
                } catch (e: Throwable) {
                }
                try {
                    it.release()
                } catch (e: Throwable) {
                }
                // Cleared even if all three calls threw, so the next createPlayer starts from
                // nothing.
                player = null
            }
        }
    }

    private var listener: IPlayerViewListener? = null

    /**
     * True from a start request until pausePlayer runs; it gates both the prepared callback and
     * the pause steps.
     */
    private var isPlayingState = false
    private val pauseTask = Runnable { pausePlayer() }
    private var currentUrl: String? = null
    private var currentId: String? = null
    /**
     * The player this view created, compared by identity with the shared player to tell whether
     * another view has replaced it.
     */
    private var ownPlayer: TalneMexMediaPlayer? = null

    constructor(context: Context) : super(context) {
        mNeedCreateSurface = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mNeedCreateSurface = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mNeedCreateSurface = false
    }

    /**
     * Surface callbacks are posted so they run later on the view's message queue rather than
     * inside the callback.
     */
    override fun createSurface(context: Context): SurfaceAdapterAbstract {
        val view = TextureView(context)
        return SurfaceAdapterTexture.init(view, this).also {
            addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
            setCallback(object : PlayerHolder.PlayerCallback {
                override fun onCreated(holder: PlayerHolder?, surface: SurfaceAdapterAbstract?) {
                    // startStream may run before the surface exists, so surface creation retries
                    // the start.
                    post { onStartPlayIfReady() }
                }

                override fun onDestroyed(surface: SurfaceAdapterAbstract) {
                    post { pausePlayer() }
                }

                override fun onSizeChanged(surface: SurfaceAdapterAbstract, width: Int, height: Int) {
                }
            })
            setScaleType(1)
        }
    }

    internal fun onStartPlayIfReady() {
        // If any value is missing this does nothing, and a later surface creation tries again.
        if (currentUrl != null && mSurfaceCreated && currentId != null) {
            isPlayingState = true
            ownPlayer = createPlayer(
                listener,
                { pausePlayer() },
                { width: Int, height: Int -> setVideoSize(width, height) },
                { isPlayingState }) { timeMs: Long ->
                removeCallbacks(pauseTask)
                postDelayed(pauseTask, timeMs)
            }
            mSurfaceAdapter?.setToPlayer(player)
            // A failed setDataSource or prepareAsync is handled like a player error: playback is
            // paused and the player released.
            try {
                // The non-null assertions rely on the checks at the top of this method.
                player?.setDataSource(StreamSource(currentUrl!!, 0, null, currentId!!, false))
                player?.prepareAsync()
            } catch (e: Throwable) {
                pausePlayer()
                releasePlayer()
            }
        }
    }

    fun setListener(l: IPlayerViewListener?) {
        listener = l
    }

    fun startStream(url: String?, id: String) {
        if (PlayerUtils.getPlayerType() >= 2 && url != null) {
            // The same url is already playing on this view's player, so the view is only made
            // visible and the first frame re-reported, without restarting.
            if (currentUrl == url && player != null && player === ownPlayer && isPlayingState) {
                visibility = View.VISIBLE
                if (player?.isPlaying == true) {
                    listener?.onFirstFrameDisplayed()
                }
                return
            }

            // Any shared player is torn down here, even one another view started.
            releasePlayer()
            isPlayingState = false
            currentUrl = url
            currentId = id
            visibility = View.VISIBLE
            createSurfaceIfNeeded()
            onStartPlayIfReady()
        }
    }

    /**
     * The pause steps run once per start, but the surface is destroyed and the url cleared on
     * every call, so a later surface creation will not restart playback.
     */
    fun pausePlayer() {
        if (isPlayingState) {
            removeCallbacks(pauseTask)
            isPlayingState = false
            try {
                // Another view's player is never paused from here.
                if (player === ownPlayer) {
                    player?.pause()
                }
            } catch (e: Throwable) {
            }
            listener?.onPlayerStopped()
            // This goes through the overridden setVisibility, which calls pausePlayer again;
            // isPlayingState is already false, so only the surface and url steps repeat.
            visibility = View.INVISIBLE
        }
        destroySurface()
        currentUrl = null
    }

    override fun setVisibility(visibility: Int) {
        if (visibility != View.VISIBLE) {
            pausePlayer()
        }
        super.setVisibility(visibility)
    }

    override fun onDetachedFromWindow() {
        // With two views attached the count is 2; the first detach leaves 1 and only pauses, while
        // the second reaches 0 and releases the shared player.
        viewsCounter--
        if (viewsCounter == 0) {
            releasePlayer()
        } else {
            pausePlayer()
        }
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewsCounter++
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        if (visibility != View.VISIBLE) {
            pausePlayer()
        }
        super.onWindowVisibilityChanged(visibility)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility != View.VISIBLE) {
            pausePlayer()
        }
        super.onVisibilityChanged(changedView, visibility)
    }

    interface IPlayerViewListener {
        fun onFirstFrameDisplayed()
        fun onPlayerStopped()
    }
}
