/*
 * Mirrors the AudioPlayer singleton. While the fragment is started, it combines the player's
 * content and status streams, caches the latest pair in fields and redraws through render; the
 * bar's buttons call back into AudioPlayer. The isExpanded and forceHide setters both redraw, and
 * isExpanded also reports real changes to the listener given to setOnExpandedChanged. render reads
 * only the cached fields and returns early while no view exists, so the setters can be called
 * before the view is created.
 */
package com.talnemex.smartphone.screens.audioshowPlayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PlayableContent
import com.talnemex.widgets.BaseImageView
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The audio player: a bar with what the AudioPlayer plays (title, subtitle, play/pause), hidden
 * while nothing does. A click on the bar expands it (cover, state, stop above the bar) or
 * collapses it; the host is told of each change. [forceHide] hides it (the host does so in
 * fullscreen).
 */
class AudioPlayerFragment : Fragment() {
    private var onExpandedChanged: ((Boolean) -> Unit)? = null
    private var subscription: Subscription? = null
    private var content: PlayableContent? = null
    private var status = PlaybackStatus.IDLE

    var isExpanded = false
        /**
         * Every assignment redraws, but the listener is called only when the value actually
         * changes; setting false while already false just re-renders.
         */
        private set(value) {
            if (field != value) {
                field = value
                onExpandedChanged?.invoke(value)
            }
            render()
        }

    var forceHide = false
        set(value) {
            field = value
            render()
        }

    fun setOnExpandedChanged(listener: (Boolean) -> Unit) {
        onExpandedChanged = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_audio_player, container, false).apply {
            // A tap on the bar flips the expanded state, which goes through the setter and so
            // notifies the host and redraws.
            findViewById<View>(R.id.audioPlayerBar).setOnClickListener { isExpanded = !isExpanded }
            findViewById<View>(R.id.audioPlayerPlayPause).setOnClickListener { AudioPlayer.togglePlayPause() }
            findViewById<View>(R.id.audioPlayerStop).setOnClickListener { AudioPlayer.stop() }
        }

    override fun onStart() {
        super.onStart()
        // combineLatest emits the newest pair whenever either stream changes, once both streams
        // have produced a value.
        subscription = Observable.combineLatest(AudioPlayer.observeContent(), AudioPlayer.observeStatus()) { content, status -> content to status }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (content, status) ->
                this.content = content
                this.status = status
                // With no content the panel is collapsed, which renders through the isExpanded
                // setter and tells the host if it was expanded; otherwise only a redraw is needed.
                if (content == null) isExpanded = false else render()
            }
    }

    override fun onStop() {
        // Subscribed in onStart and cancelled here, so a stopped fragment keeps its last content
        // and status but no longer redraws.
        subscription?.unsubscribe()
        super.onStop()
    }

    private fun render() {
        // Before onCreateView, or after the view is gone, there is nothing to draw; the cached
        // fields are used on the next render.
        val view = view ?: return
        val content = content
        // The fragment is hidden when nothing plays or when the host forces it. The expanded
        // panel's visibility is still set, so it is correct when the bar shows again.
        view.visibility = if (content == null || forceHide) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.audioPlayerExpanded).visibility = if (isExpanded) View.VISIBLE else View.GONE
        // While nothing plays, the texts and cover keep their last values, since they are hidden
        // anyway.
        if (content == null) return
        view.findViewById<TextView>(R.id.audioPlayerTitle).text = content.title
        view.findViewById<TextView>(R.id.audioPlayerSubtitle).text = content.subtitle
        view.findViewById<BaseImageView>(R.id.audioPlayerCover).setImageEntity(content.logo)
        // IDLE leaves the status text empty.
        view.findViewById<TextView>(R.id.audioPlayerStatus).text = when (status) {
            PlaybackStatus.LOADING -> getString(R.string.loading_data)
            PlaybackStatus.PLAYING -> getString(R.string.audio_player_playing)
            PlaybackStatus.PAUSED -> getString(R.string.audio_player_paused)
            PlaybackStatus.ERROR -> getString(R.string.failed_to_play_media)
            PlaybackStatus.IDLE -> ""
        }
        // The button offers pause only while playing. In every other status, loading included, it
        // offers play, and togglePlayPause then resumes.
        view.findViewById<Button>(R.id.audioPlayerPlayPause)
            .setText(if (status == PlaybackStatus.PLAYING) R.string.audio_player_pause else R.string.audio_player_play)
    }
}
