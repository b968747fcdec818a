/*
 * Defines the contract between player settings and its presenter and view. The presenter receives
 * the user's choices of audio, subtitle, bandwidth and scale type. The view is given a whole State
 * snapshot through renderState, plus separate updates for the scale type and the subtitle text.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.PlayerBandwidthItem
import com.talnemex.v3.items.PlayerLanguageItem

object PlaybackSettings {
    interface Presenter {
        fun showLanguageSelection()
        fun showBandwidthSelection()
        fun selectAudio(audio: PlayerLanguageItem)
        fun selectSubtitle(subtitle: PlayerLanguageItem)
        fun selectBandwidth(bandwidth: PlayerBandwidthItem)
        fun selectScaleType(type: ScaleType)
    }

    interface View {
        fun showCurrentScaleType(scaleType: ScaleType)
        fun showSubtitles(text: String?)
        fun renderState(state: State)
    }

    /**
     * State.selectionMode holds at most one of these variants, so language and bandwidth options
     * never appear in the same state.
     */
    sealed class SelectionMode {
        data class LanguageSelection(
            val audios: List<PlayerLanguageItem>,
            val subtitles: List<PlayerLanguageItem>,
            val selectedSubtitle: PlayerLanguageItem?,
            val selectedLanguage: PlayerLanguageItem?
        ) : SelectionMode()

        data class BandwidthSelection(
            val bandwidths: List<PlayerBandwidthItem> = listOf(),
            val active: PlayerBandwidthItem?,
            val selected: PlayerBandwidthItem?
        ) : SelectionMode()
    }

    data class State(
        val audioOnly: Boolean,
        val hasLanguageOptions: Boolean,
        val hasBandwidthOptions: Boolean,
        val canSwitchToAuto: Boolean,
        val isBuffering: Boolean,
        val isPlaying: Boolean,
        val selectionMode: SelectionMode?
    )

    enum class ScaleType(val scale: Int) {
        UNSUPPORTED(-1),
        CENTER_CROP(1),
        CENTER_INSIDE(0),
        FIT_XY(2);

        companion object {
            /**
             * Searches the constants in order for a matching scale. 0 maps to CENTER_INSIDE and -1
             * to UNSUPPORTED, while an unmatched value such as 3 makes first throw
             * NoSuchElementException.
             */
            fun from(value: Int): ScaleType =
                values().first { it.scale == value }
        }
    }
}
