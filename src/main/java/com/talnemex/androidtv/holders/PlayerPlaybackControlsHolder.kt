/*
 * Binds the player's on-screen controls to a presenter and refreshes them from playback state. The
 * constructor wires D-pad keys on the play/pause/rewind group and clicks on the side buttons. Each
 * action calls the presenter returned by the lambda, and most then ask it to show or keep the
 * controls. update pushes a PlayingContent state into the views: the play/pause icon, the progress
 * bar and time labels by progress kind, and which side buttons are visible.
 */
package com.talnemex.androidtv.holders

import android.text.format.DateFormat
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.pictureinpucture.PictureInPictureModeHelper
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.PlayerScaleType
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.kotlin.extensions.view.isRtl
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import java.util.Date

class PlayerPlaybackControlsHolder(
    val rootView: View,
    private val presenter: () -> PlayerScreen.Presenter?,
    pictureInPictureModeHelper: PictureInPictureModeHelper?,
    private val onContentInfoClick: () -> Unit
) {
    private val progressView = rootView.findViewById<ProgressBar>(R.id.progress)
    private val playPauseIcon = rootView.findViewById<ImageView>(R.id.playPauseIcon)
    private val playPauseRewindControl = rootView.findViewById<LinearLayout>(R.id.playPauseRewind)
    private val duration = rootView.findViewById<TextView>(R.id.duration)
    private val currentTime = rootView.findViewById<TextView>(R.id.currentTime)
    private val scaleButton = rootView.findViewById<ImageView>(R.id.scale)
    private val infoButton = rootView.findViewById<ImageView>(R.id.info)
    private val audioButton = rootView.findViewById<ImageView>(R.id.audioTrack)
    private val subtitleButton = rootView.findViewById<ImageView>(R.id.subtitleTrack)
    private val pictureInPicture = rootView.findViewById<ImageView>(R.id.pictureInPicture)
    private val bandwidthHolder = BandwidthButtonHolder(
        rootView.findViewById(R.id.bandwidth)
    )

    /**
     * formatTime clears and refills this one builder on every call instead of making a new one.
     */
    private val timeStringBuilder = StringBuilder()

    init {
        // Key down on left or right starts a rewind and key up stops it, so holding the key keeps
        // rewinding until release. Center toggles play/pause on key up only. Returning true
        // consumes the event so these keys do not move focus; false lets every other key pass on.
        playPauseRewindControl.setOnKeyListener { view, _, event ->
            when (event.action) {
                KeyEvent.ACTION_DOWN -> when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        rewind(rewindDirectionRight(view))
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        rewind(rewindDirectionLeft(view))
                        true
                    }
                    KeyEvent.KEYCODE_CTRL_RIGHT -> {
                        presenter()?.onTouchwheelPressed()
                        true
                    }
                    else -> false
                }
                KeyEvent.ACTION_UP -> when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT -> {
                        releaseRewind()
                        true
                    }
                    KeyEvent.KEYCODE_SHIFT_RIGHT -> {
                        presenter()?.onTouchwheelReleased()
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        togglePlayPause()
                        true
                    }
                    else -> false
                }
                else -> false
            }
        }

        scaleButton.setOnClickListener { toggleScaleType() }
        infoButton.setOnClickListener { onContentInfoClick() }
        bandwidthHolder.button.setOnClickListener { presenter()?.startBandwidthSelection() }
        audioButton.setOnClickListener { presenter()?.startAudioSelection() }
        subtitleButton.setOnClickListener { presenter()?.startSubtitlesSelection() }

        // The picture-in-picture button is made visible and wired only when a helper is given;
        // otherwise its visibility is left as the layout sets it.
        pictureInPictureModeHelper?.let {
            pictureInPicture.setVisible(true)
            pictureInPicture.setOnClickListener {
                pictureInPictureModeHelper.enterPictureInPictureMode()
            }
        }
    }

    private fun toggleScaleType() {
        presenter()?.toggleScaleType()
        tickleControls()
    }

    /**
     * In a right-to-left layout, left points toward later time, so it maps to FORWARD;
     * rewindDirectionRight mirrors this.
     */
    private fun rewindDirectionLeft(view: View): RewindDirection = if (view.isRtl)
        RewindDirection.FORWARD
    else
        RewindDirection.BACKWARD

    private fun rewindDirectionRight(view: View): RewindDirection = if (view.isRtl)
        RewindDirection.BACKWARD
    else
        RewindDirection.FORWARD

    private fun rewind(direction: RewindDirection) {
        presenter()?.onRewindPressed(direction)
        tickleControls()
    }

    private fun releaseRewind() {
        presenter()?.onRewindReleased()
        tickleControls()
    }

    private fun togglePlayPause() {
        presenter()?.togglePlayPausePlayback()
        tickleControls()
    }

    /**
     * Called after each user action so the controls stay on screen while they are in use.
     */
    private fun tickleControls() {
        presenter()?.showOrTickleControls()
    }

    fun update(playingContent: PlayerScreen.State.PlayingContent) {
        with(playingContent.playbackState) {
            updatePlaybackControls(this)
            // A bandwidth is passed only when there is more than one option; with zero or one
            // option, or none marked active, the holder gets null.
            val actualBandwidth = tracksInfo
                .bandwidths
                .takeIf { it.size > 1 }
                ?.firstOrNull { it.active }
            bandwidthHolder.showActualBandwidth(actualBandwidth)
            audioButton.setVisible(tracksInfo.audioLanguages.size > 1)
            subtitleButton.setVisible(tracksInfo.subtitlesLanguages.size > 1)
            // A null canSwitchScaleTo gives no icon, which hides the button below; the button is
            // also hidden while audio only is active.
            val icon = canSwitchScaleTo?.let {
                when (it) {
                    PlayerScaleType.CENTER_INSIDE -> R.drawable.ic_action_noscan
                    PlayerScaleType.CENTER_CROP -> R.drawable.ic_action_overscan
                    PlayerScaleType.FIT_XY -> R.drawable.ic_action_fitscan
                }
            }
            icon?.let { scaleButton.setImageResource(it) }
            scaleButton.setVisible(icon != null && !tracksInfo.isAudioOnlyActive)
            // The content info button is shown for channels only.
            infoButton.setVisible(playingContent.content.isChannel)
        }
    }

    private fun updatePlaybackControls(playbackState: PlaybackState) {
        when {
            // A null progress compares unequal to true, so the play/pause/rewind group is hidden
            // when there is no progress.
            playbackState.progress?.rewindAndPauseAllowed == true -> {
                playPauseIcon.setImageResource(
                    if (playbackState.paused) R.drawable.lb_ic_play
                    else R.drawable.lb_ic_pause
                )
                playPauseRewindControl.setVisible(true)
            }
            else -> playPauseRewindControl.setVisible(false)
        }

        when (val progress = playbackState.progress) {
            is PlayerProgress.Vod -> {
                progressView.max = progress.durationMs
                // Position plus buffered ms, e.g. 30000 + 5000 gives a buffered mark at 35000.
                progressView.secondaryProgress = progress.positionMs +
                        progress.bufferedMs
                progressView.progress = progress.positionMs

                // Milliseconds become whole seconds before formatting, e.g. 3725000 ms gives 3725
                // s, shown as "1:02:05".
                currentTime.text = progress.positionMs.div(1000).formatTime()
                duration.text = progress.durationMs.div(1000).formatTime()

                progressView.setVisible(true)
                currentTime.setVisible(true)
                duration.setVisible(true)
            }

            is PlayerProgress.Timeshift -> {
                // Offset is the ms behind the live edge, so the bar fills to maxOffset minus
                // offset: maxOffset 600000 and offset 120000 give progress 480000, and offset 0
                // fills the bar. The clock label shows the wall-clock time minus that offset.
                progressView.max = progress.maxOffset
                progressView.progress = progress.maxOffset -
                        progress.offset
                progressView.secondaryProgress = progressView.progress +
                        progress.bufferedMs

                currentTime.text = DateFormat.format(
                    "HH:mm:ss",
                    Date().time - progress.offset
                )
                duration.setText(R.string.live)

                progressView.setVisible(true)
                currentTime.setVisible(true)
                duration.setVisible(true)
            }

            // Only the label text changes here; the duration view keeps whatever visibility an
            // earlier update gave it.
            PlayerProgress.Live -> {
                progressView.setVisible(false)
                currentTime.setVisible(false)
                duration.setText(R.string.live)
            }

            else -> {
                progressView.setVisible(false)
                currentTime.setVisible(false)
                duration.text = null
            }
        }
    }

    /**
     * Each part first holds the full count in its unit and the larger parts are then subtracted:
     * 3725 gives hours 1, minutes 62, seconds 3725, then seconds 3725 - 3720 = 5 and minutes 62 -
     * 60 = 2, giving "1:02:05". Hours are left out when zero, so 65 gives "1:05", and minutes get
     * a leading zero only after an hours part.
     */
    private fun Int.formatTime(): String {
        var (hours, minutes, seconds) = Triple(
            this.div(60).div(60),
            this.div(60),
            this
        )

        seconds -= minutes * 60
        minutes -= hours * 60

        timeStringBuilder.clear()

        if (hours > 0) {
            timeStringBuilder.append(hours).append(':')
            if (minutes < 10) {
                timeStringBuilder.append('0')
            }
        }

        timeStringBuilder.append(minutes).append(':')
        if (seconds < 10) {
            timeStringBuilder.append('0')
        }
        timeStringBuilder.append(seconds)

        return timeStringBuilder.toString()
    }
}
