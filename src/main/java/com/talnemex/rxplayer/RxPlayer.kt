/*
 * Exposes the event-based player's state as RxJava observables. Values sent into the overridden
 * event fields reach subscribers through subjects. Most fields are behavior subjects, so a new
 * subscriber first gets the latest value, while seek and completion use a publish subject and
 * reach only current subscribers. Derived streams such as progress and tracks info combine these
 * subjects, and the position stream re-reads the playback position at a rate set by the current
 * status.
 */
package com.talnemex.rxplayer

import com.talnemex.eventbasedplayer.EventBasedPlayer
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.eventbasedplayer.state.TracksInfo
import com.talnemex.tv.player.PlayerTrackInfo
import com.talnemex.tv.player.TalneMexMediaPlayer
import com.talnemex.libcommonutils.PreferenceUtil
import java.util.concurrent.TimeUnit
import rx.Observable

class RxPlayer(
    createMediaPlayer: () -> TalneMexMediaPlayer,
    reloadStreamAndRestart: () -> Unit,
    doWhenCompleted: () -> Unit = {}
) : EventBasedPlayer(createMediaPlayer, reloadStreamAndRestart, doWhenCompleted) {
    override val onSeekChangedOrCompleted = RxPlayerEvent.publishSubject<Unit>()
    override val onStatusChanged = RxPlayerEvent.behaviorSubject(PlaybackStatus.IDLE)
    override val onVideoSizeChanged = RxPlayerEvent.behaviorSubject(Size(0, 0))
    override val onSurfaceSizeChanged = RxPlayerEvent.behaviorSubject(Size(0, 0))
    override val onBitrateChanged = RxPlayerEvent.behaviorSubject(0)
    // The initial selected bitrate is read from preferences once, at construction; later
    // preference changes show up only when a new value is sent.
    override val onSelectedBitrateChanged = RxPlayerEvent.behaviorSubject(PreferenceUtil.getBandwidthValue())
    override val onTracksChanged = RxPlayerEvent.behaviorSubject<List<PlayerTrackInfo>>(emptyList())
    override val onIsBufferingChanged = RxPlayerEvent.behaviorSubject(false)
    override val onContentChanged = RxPlayerEvent.behaviorSubject<Content?>(null)
    override val onTimedTextChanged = RxPlayerEvent.behaviorSubject<String?>(null)
    override val onIsDvbModeChanged = RxPlayerEvent.behaviorSubject(false)
    override val onBufferLengthMsChanged = RxPlayerEvent.behaviorSubject(0)

    // Repeated sends of the same status are dropped, so subscribers see only real transitions.
    fun observeStatus(): Observable<PlaybackStatus> = onStatusChanged.observe().distinctUntilChanged()

    // Null content maps to a null id, and repeats aren't filtered, so each content send emits.
    fun observeContentId(): Observable<String?> = onContentChanged.observe().map { it?.id }

    fun observeIsBuffering(): Observable<Boolean> = onIsBufferingChanged.observe().distinctUntilChanged()

    fun observeProgress() = onStatusChanged.observe()
        .distinctUntilChanged()
        .switchMap {
            // This emits only once both sources have emitted, and both emit right away: the
            // position through startWith and the buffer length as a behavior subject.
            Observable.combineLatest(
                observeInternalPlaybackPosition(),
                onBufferLengthMsChanged.observe().distinctUntilChanged(),
                { position, bufferLength -> getProgress(position, bufferLength) }
            )
        }

    // Re-reads the playback position every 500 ms while playing and on every seek or completion.
    internal fun observeInternalPlaybackPosition(): Observable<Int> = onStatusChanged.observe()
        .distinctUntilChanged()
        .switchMap {
            // The startWith below triggers one read as soon as a subscriber connects, and
            // onBackpressureLatest keeps only the newest trigger when a consumer lags.
            when (it) {
                // The empty map turns each tick into Unit so that ticks and seek events merge into
                // one trigger stream.
                PlaybackStatus.PLAYING -> Observable.interval(500, TimeUnit.MILLISECONDS)
                    .repeat()
                    .map { }
                    .mergeWith(onSeekChangedOrCompleted.observe())
                // While paused, the position is re-read only after a seek or completion, and any
                // other status reads it just once.
                PlaybackStatus.PAUSED -> onSeekChangedOrCompleted.observe()
                else -> Observable.just(Unit)
            }
        }
        .startWith(Unit)
        .onBackpressureLatest()
        .map { playbackPosition }

    // All three sources are behavior subjects, so this emits at once with their current values and
    // again whenever any one changes, rebuilding the whole TracksInfo each time.
    fun observeTracksInfo(): Observable<TracksInfo> = Observable.combineLatest(
        onBitrateChanged.observe(),
        onSelectedBitrateChanged.observe(),
        onTracksChanged.observe(),
        { actualBitrate, selectedBitrate, tracks ->
            val audioLanguages = PlayerLanguage.audioLanguages(tracks)
            val subtitlesLanguages = PlayerLanguage.subtitlesLanguages(tracks)
            // The bandwidth list gets both the selected and the actual bitrate along with the
            // tracks.
            val bandwidths = PlayerBandwidth.fromTrackInfos(tracks, selectedBitrate, actualBitrate)
            TracksInfo(bandwidths, audioLanguages, subtitlesLanguages)
        }
    )

    fun observeTimedText() = onTimedTextChanged.observe()

    fun observeIsDvbMode(): Observable<Boolean> = onIsDvbModeChanged.observe()

    // Emits null whenever there is no content.
    fun observeDvbChannelPosition() = onContentChanged.observe().map { it?.dvbPosition }

    fun observeVideoSize(): Observable<Size> = onVideoSizeChanged.observe()

    fun observeSurfaceSize(): Observable<Size> = onSurfaceSizeChanged.observe()
}
