/*
 * Turns the player's track list into audio, subtitle and bandwidth choices, keeps the current
 * selections, and sends one combined State to the attached view. setPlayerTracks fills the lists
 * and selections, and may re-apply the saved language preferences. User picks arrive through the
 * Presenter overrides, which update the fields and pass the choice to the constructor callbacks.
 * Every change ends in updateState, which rebuilds the State from the shared fields and does
 * nothing while no view is attached. cleanTracks empties the lists but leaves the selections in
 * place.
 */
package com.talnemex.v3.presenter

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer.OnTimedTextListener
import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.LogTv
import com.talnemex.v3.contract.PlaybackSettings
import com.talnemex.v3.contract.PlaybackSettings.Presenter
import com.talnemex.v3.contract.PlaybackSettings.ScaleType
import com.talnemex.v3.contract.PlaybackSettings.View
import com.talnemex.v3.items.PlayerBandwidthItem
import com.talnemex.v3.items.PlayerLanguageItem

/**
 * The four lambdas carry selections out to the player; the presenter never switches tracks itself.
 */
class PlaybackSettingsPresenter(
    private val selectAudio: (PlayerLanguageItem) -> Unit,
    private val selectSubtitle: (audio: PlayerLanguageItem?, subtitle: PlayerLanguageItem?) -> Unit,
    private val selectScaleType: (scaleType: ScaleType) -> Unit,
    private val selectBandwidth: (bandwidth: PlayerBandwidthItem) -> Unit
) : MvpPresenter<View>(), Presenter, OnTimedTextListener {


    override fun onViewAttached() {
        super.onViewAttached()
        // The scale type is sent apart from renderState, so a reattached view gets the last chosen
        // type.
        view?.showCurrentScaleType(scaleType)
        updateState()
    }

    /**
     * Each cue replaces the shown text; the elvis to Unit keeps the expression type Unit when no
     * view is attached.
     */
    override fun onTimedText(mp: IMediaPlayer?, text: String?) = view?.showSubtitles(text) ?: Unit

    fun onLocalPlayerPlaybackStatusChanged(isPlaying: Boolean) {
        this.isPlaying = isPlaying

        updateState()

        // Clearing on pause stops the last cue from staying on screen.
        if (!isPlaying) {
            view?.showSubtitles(null)
        }
    }

    fun setPlayerTracks(tracks: List<PlayerTrackInfo>) {
        bandwidths = tracks
            .filter { it.isVideoTrack() }
            .map { PlayerBandwidthItem(it.name, it.isAudio(), it.bitrate, it.isAuto()) }

        // The inner search is the first playing video track, matched to an item by bitrate only;
        // items sharing a bitrate resolve to the first of them.
        val videoTrackSelectedBandwidth = bandwidths
            .firstOrNull { item -> tracks.firstOrNull { track -> track.isVideoTrack() && track.isPlayback() }?.bitrate == item.bitrate }

        selectedBandwidth = videoTrackSelectedBandwidth

        // Auto tracks are skipped here, so activeBandwidth is the concrete stream even when auto
        // is selected, or null if no non-auto video track is playing.
        activeBandwidth = bandwidths
            .firstOrNull { item -> tracks.firstOrNull { track -> track.isVideoTrack() && track.isPlayback() && !track.isAuto() }?.bitrate == item.bitrate }

        // distinctBy keeps the first track per language, so two English audio tracks become one
        // item.
        audios = tracks
            .filter { it.isAudioTrack() }
            .distinctBy { it.getLanguage() }
            .map { PlayerLanguageItem.fromTrack(resources, it) }

        // If the playing track was the one dropped by distinctBy, no item has its id and the
        // selection ends up null.
        val audioTrackSelectedId = tracks.firstOrNull { it.isAudioTrack() && it.isPlayback() }?.id?.toString()
        selectedAudio = audios.firstOrNull { it.id == audioTrackSelectedId }

        subtitles = tracks
            .filter { it.isTimedTextTrack() }
            .distinctBy { it.getLanguage() }
            .map { PlayerLanguageItem.fromTrack(resources, it) }

        val selectedSubtitleId = tracks.firstOrNull { it.isTimedTextTrack() && it.isPlayback() }?.id?.toString()
        selectedSubtitle = subtitles.firstOrNull { it.id == selectedSubtitleId }

        // Re-apply the preferred audio and subtitle languages when they differ from the current selection
        val savedAudio = selectedAudio
        // Preferences are re-applied only when some audio is selected and the saved audio language
        // is offered. If the saved subtitle language is not offered, subtitleLang is null, which
        // differs from any selected subtitle and switches subtitles off through the audio-only
        // path.
        if (savedAudio != null) {
            val audioLang = audios.firstOrNull { it.language == PlayerPreferencesHelper.getAudioTrackDefaultLanguage() }
            if (audioLang != null) {
                val subtitleLang = subtitles.firstOrNull { it.language == PlayerPreferencesHelper.getTimedTextTrackDefaultLanguage() }
                if (selectedSubtitle?.language != subtitleLang?.language || savedAudio.language != audioLang.language) {
                    selectAudioAndSubtitle(audioLang, subtitleLang)
                }
            }
        }

        updateState()
    }

    fun cleanTracks() {
        audios = emptyList()
        subtitles = emptyList()
        bandwidths = emptyList()
    }

    fun onControlsHidden() = setSettingsState(ControlsStatus.HIDE)

    fun selectAuto() {
        // Does nothing without an auto track; going through the override also skips it when auto
        // is already selected.
        bandwidths.firstOrNull { it.auto }?.let { selectBandwidth(it) }
    }

    fun updateBuffering(bitrate: Int) {
        // Any non-negative bitrate counts as buffering: 0 gives true, -1 gives false.
        this.buffering = bitrate >= 0
        updateState()
    }

    /**
     * False when no concrete bandwidth is active.
     */
    fun isAudioPlaying() = activeBandwidth?.audioOnly ?: false

    override fun selectScaleType(type: ScaleType) {
        this.scaleType = type
        view?.showCurrentScaleType(type)

        // UNSUPPORTED is stored and shown but never forwarded to the player.
        if (type != ScaleType.UNSUPPORTED) {
            selectScaleType.invoke(type)
        }
    }

    override fun selectAudio(audio: PlayerLanguageItem) {
        if (selectedAudio != audio) {
            selectedAudio = audio
            // The current subtitle is sent along, since the player callbacks set audio and
            // subtitle together.
            selectAudioAndSubtitle(audio, selectedSubtitle)
        }
    }

    override fun selectSubtitle(subtitle: PlayerLanguageItem) {
        if (selectedSubtitle != subtitle) {
            selectedSubtitle = subtitle
            selectAudioAndSubtitle(selectedAudio, subtitle)
        }
    }

    override fun selectBandwidth(bandwidth: PlayerBandwidthItem) {
        if (selectedBandwidth != bandwidth) {
            selectedBandwidth = bandwidth
            selectBandwidth.invoke(bandwidth)
            updateState()
        }
    }

    override fun showBandwidthSelection() = setSettingsState(ControlsStatus.BANDWITH_SELECT)

    override fun showLanguageSelection() = setSettingsState(ControlsStatus.LANGUAGE_SELECT)

    private var isPlaying: Boolean = false
    private var buffering: Boolean = false
    private var selectedAudio: PlayerLanguageItem? = null
    private var selectedSubtitle: PlayerLanguageItem? = null
    private var selectedBandwidth: PlayerBandwidthItem? = null

    private var activeBandwidth: PlayerBandwidthItem? = null
    private var audios: List<PlayerLanguageItem> = emptyList()
    private var subtitles: List<PlayerLanguageItem> = emptyList()
    private var bandwidths: List<PlayerBandwidthItem> = emptyList()
    private var scaleType: ScaleType = ScaleType.UNSUPPORTED
    private var controlsStatus: ControlsStatus = ControlsStatus.HIDE

    private fun selectAudioAndSubtitle(audio: PlayerLanguageItem?, subtitle: PlayerLanguageItem?) {
        // The audio preference is only written for a non-null audio, while the subtitle preference
        // is always written, with null when there is no subtitle.
        audio?.let { PlayerPreferencesHelper.setAudioTrackDefaultLanguage(it.language) }
        PlayerPreferencesHelper.setTimedTextTrackDefaultLanguage(subtitle?.language)

        // With no subtitle, only the audio callback fires; otherwise selectSubtitle gets both, and
        // audio may be null.
        if (subtitle == null && audio != null)
            selectAudio.invoke(audio)
        else
            selectSubtitle.invoke(audio, subtitle)

        updateState()
    }

    private fun setSettingsState(state: ControlsStatus) {
        // Repeated requests for the current panel skip the re-render.
        if (controlsStatus != state) {
            controlsStatus = state
            LogTv.d(this, "change state - ", controlsStatus)
            updateState()
        }
    }

    private fun updateState() {
        view?.let { view ->
            val isAudioPlaying = isAudioPlaying()
            // The bandwidth menu needs at least two entries; languages need two audios or any
            // subtitle.
            val showBandwidth = bandwidths.size > 1
            val showLanguages = audios.size > 1 || subtitles.isNotEmpty()
            // Auto can be offered only when it is available and not already selected
            val canSelectAuto = if (selectedBandwidth?.auto == true) false else bandwidths.any { it.auto }
            // The mode carries the lists only for the open panel; HIDE sends null.
            val mode = when (controlsStatus) {
                ControlsStatus.LANGUAGE_SELECT -> PlaybackSettings.SelectionMode.LanguageSelection(audios, subtitles, selectedSubtitle, selectedAudio)
                ControlsStatus.BANDWITH_SELECT -> PlaybackSettings.SelectionMode.BandwidthSelection(bandwidths, activeBandwidth, selectedBandwidth)
                ControlsStatus.HIDE -> null
            }
            view.renderState(PlaybackSettings.State(isAudioPlaying, showLanguages, showBandwidth, canSelectAuto, buffering, isPlaying, mode))
        }
    }

    enum class ControlsStatus {
        HIDE,
        LANGUAGE_SELECT,
        BANDWITH_SELECT
    }
}
