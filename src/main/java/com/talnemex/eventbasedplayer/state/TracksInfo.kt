package com.talnemex.eventbasedplayer.state

import com.talnemex.libmediaplayercommon.base.player.PlayerTrackInfo

/** The stream's qualities and languages, as offered for selection. */
data class TracksInfo(
    val bandwidths: List<PlayerBandwidth>,
    val audioLanguages: List<PlayerLanguage>,
    val subtitlesLanguages: List<PlayerLanguage>
) {
    /** The quality being played carries sound only (the stream fell back to audio). */
    val isAudioOnlyActive: Boolean get() = bandwidths.any { it.active && it.audioOnly }
}

/**
 * A quality of the stream. [selected]: the user's choice (the auto entry when the player picks);
 * [active]: the concrete quality being played.
 */
data class PlayerBandwidth(
    val name: String?,
    val bitrate: Int,
    val audioOnly: Boolean,
    val auto: Boolean,
    val selected: Boolean,
    val active: Boolean
) {
    /** The label on the bandwidth button: the track's name, or its bitrate in kbit/s. */
    val shortName: String get() = name?.takeIf { it.isNotBlank() } ?: "${bitrate / 1000}K"

    companion object {
        fun fromTrackInfos(tracks: List<PlayerTrackInfo>, selectedBitrate: Int, actualBitrate: Int): List<PlayerBandwidth> =
            tracks.filter { it.isVideoTrack() }.map {
                PlayerBandwidth(it.name, it.bitrate, it.isAudio(), it.isAuto(),
                    if (selectedBitrate <= 0) it.isAuto() else it.bitrate == selectedBitrate,
                    !it.isAuto() && it.bitrate == actualBitrate)
            }
    }
}

/** An audio or subtitles choice; [code] is the track's language, null or "und" when it has none. */
data class PlayerLanguage(val id: Int, val code: String?, val trackName: String?, val type: Type, val active: Boolean) {
    enum class Type { AUDIO, SUBTITLES }

    val isUndetermined: Boolean get() = code.isNullOrBlank() || code == UNDETERMINED

    companion object {
        private const val UNDETERMINED = "und"

        fun audioLanguages(tracks: List<PlayerTrackInfo>): List<PlayerLanguage> =
            tracks.filter { it.isAudioTrack() }.map { it.toLanguage(Type.AUDIO) }

        /** Subtitle tracks, led by an undetermined entry that turns subtitles off (active when none plays). */
        fun subtitlesLanguages(tracks: List<PlayerTrackInfo>): List<PlayerLanguage> {
            val subtitles = tracks.filter { it.isTimedTextTrack() }
            if (subtitles.isEmpty()) return emptyList()
            val off = PlayerLanguage(-1, null, null, Type.SUBTITLES, subtitles.none { it.isPlayback() })
            return listOf(off) + subtitles.map { it.toLanguage(Type.SUBTITLES) }
        }

        private fun PlayerTrackInfo.toLanguage(type: Type) = PlayerLanguage(id, language, name, type, isPlayback())
    }
}
