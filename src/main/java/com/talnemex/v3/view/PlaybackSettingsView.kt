/*
 * Connects a playback-settings screen to its presenter. Toolbar buttons and list-row taps are
 * forwarded to the presenter through safe calls, so taps made while no presenter is attached do
 * nothing. The presenter pushes a State back into renderState, which shows or hides the panels and
 * fills one of three diff-based lists. The adapters are created as fields before init attaches
 * them to their RecyclerViews.
 */
package com.talnemex.v3.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.PlaybackSettings
import com.talnemex.v3.contract.PlaybackSettings.Presenter
import com.talnemex.v3.contract.PlaybackSettings.ScaleType
import com.talnemex.v3.contract.PlaybackSettings.SelectionMode
import com.talnemex.v3.contract.PlaybackSettings.State
import com.talnemex.v3.items.SelectableItem
import com.talnemex.v3.viewholders.PlayerBandwidthItemViewHolder
import com.talnemex.v3.viewholders.PlayerLanguageItemViewHolder
import com.talnemex.widgets.BandwidthProgress
import com.talnemex.widgets.PlayerToolbarHolder

class PlaybackSettingsView(
    private val toolbarHolder: PlayerToolbarHolder,
    private val bandwithContainer: ViewGroup,
    bandwithList: RecyclerView,
    private val languagesContainer: ViewGroup,
    private val audiosContainer: ViewGroup,
    audiosList: RecyclerView,
    private val subtitlesContainer: ViewGroup,
    subtitlesList: RecyclerView,
    private val subtitlesText: TextView,
    private val bandwithProgress: BandwidthProgress,
    private val audioModeContainer: ViewGroup,
    private val audioModeText: TextView,
    private val switchToAuto: View
) : MvpView<Presenter>(), PlaybackSettings.View {
    /**
     * Each row wraps a bandwidth option in a SelectableItem, and a tap sends the wrapped option to
     * the presenter. The two language adapters below share one row layout and differ only in the
     * presenter method they call.
     */
    private val bandwidthAdapter = DiffAdapter.create {
        register(
            SelectableItem::class.java,
            R.layout.player_bandwidth_item,
            defaultMaxRecycledViewCount,
            false,
            { view -> PlayerBandwidthItemViewHolder(view) { presenter?.selectBandwidth(it.item) } },
            null
        )
    }

    private val audioLanguagesAdapter = DiffAdapter.create {
        register(
            SelectableItem::class.java,
            R.layout.player_language_item,
            defaultMaxRecycledViewCount,
            false,
            { view -> PlayerLanguageItemViewHolder(view) { presenter?.selectAudio(it.item) } },
            null
        )
    }

    private val subtitlesLanguageAdapter = DiffAdapter.create {
        register(
            SelectableItem::class.java,
            R.layout.player_language_item,
            defaultMaxRecycledViewCount,
            false,
            { view -> PlayerLanguageItemViewHolder(view) { presenter?.selectSubtitle(it.item) } },
            null
        )
    }

    init {
        toolbarHolder.bandwidthSelect.addOnClickListener { presenter?.showBandwidthSelection() }
        toolbarHolder.languagesSelect.addOnClickListener { presenter?.showLanguageSelection() }
        // Each scale button requests a different ScaleType, and showCurrentScaleType decides which
        // button is visible.
        toolbarHolder.scaleCenterCrop.addOnClickListener { presenter?.selectScaleType(ScaleType.CENTER_CROP) }
        toolbarHolder.scaleFullWide.addOnClickListener { presenter?.selectScaleType(ScaleType.FIT_XY) }
        toolbarHolder.scaleOriginal.addOnClickListener { presenter?.selectScaleType(ScaleType.CENTER_INSIDE) }

        bandwithList.adapter = bandwidthAdapter
        audiosList.adapter = audioLanguagesAdapter
        subtitlesList.adapter = subtitlesLanguageAdapter
    }

    override fun renderState(state: State) {
        val selection = state.selectionMode
        // The banner appears only during playback with no selection panel open, when the stream is
        // audio-only or buffering.
        audioModeContainer.setVisible((state.audioOnly || state.isBuffering) && selection == null && state.isPlaying)
        val showBandwidthSelection = selection is SelectionMode.BandwidthSelection
        bandwithContainer.setVisible(showBandwidthSelection)
        val showLanguagesSelection = selection is SelectionMode.LanguageSelection
        languagesContainer.setVisible(showLanguagesSelection)
        switchToAuto.setVisible(state.isBuffering && state.canSwitchToAuto && selection == null && state.isPlaying)
        toolbarHolder.bandwidthSelect.visible = state.hasBandwidthOptions && state.isPlaying
        toolbarHolder.languagesSelect.visible = state.hasLanguageOptions && state.isPlaying

        // The branches exclude each other: while a selection panel is open, the banner text is
        // left unchanged.
        if (showBandwidthSelection) {
            selection as SelectionMode.BandwidthSelection
            bandwidthAdapter.showItems(
                selection.bandwidths.mapWithSelection(selection.selected)
            )
            // indexOfFirst compares with == and returns -1 when no option equals the active one.
            val index = selection.bandwidths.indexOfFirst {
                it == selection.active
            }
            bandwithProgress.seItemsCount(selection.bandwidths.size)
            bandwithProgress.selectItem(index)
            // The progress bar is shown only when at least one option is marked auto.
            bandwithProgress.setVisible(selection.bandwidths.any { it.auto })
        } else if (showLanguagesSelection) {
            selection as SelectionMode.LanguageSelection
            // An empty list hides its section, but its adapter still receives the empty list,
            // which clears any old rows.
            audiosContainer.setVisible(selection.audios.isNotEmpty())
            audioLanguagesAdapter.showItems(
                selection.audios.mapWithSelection(selection.selectedLanguage)
            )
            subtitlesContainer.setVisible(selection.subtitles.isNotEmpty())
            subtitlesLanguageAdapter.showItems(
                selection.subtitles.mapWithSelection(selection.selectedSubtitle)
            )
        } else if (state.isBuffering) {
            var text = resources.getString(R.string.low_connection)
            if (state.canSwitchToAuto)
                text += " " + resources.getString(R.string.recommend_switch_to_auto)
            audioModeText.text = text
            audioModeText.maxLines = 1
        } else if (state.audioOnly) {
            audioModeText.text = resources.getString(R.string.stream_audio_only)
        }
    }

    /**
     * Only the button for the next type in the cycle is visible. For example, current FIT_XY shows
     * scaleOriginal, which requests CENTER_INSIDE. That state shows scaleCenterCrop, requesting
     * CENTER_CROP, which in turn shows scaleFullWide, requesting FIT_XY.
     */
    override fun showCurrentScaleType(scaleType: ScaleType) {
        toolbarHolder.scaleOriginal.visible = scaleType == ScaleType.FIT_XY
        toolbarHolder.scaleCenterCrop.visible = scaleType == ScaleType.CENTER_INSIDE
        toolbarHolder.scaleFullWide.visible = scaleType == ScaleType.CENTER_CROP
    }

    override fun showSubtitles(text: String?) {
        subtitlesText.text = text
        // A null, empty or whitespace-only cue hides the subtitle view.
        subtitlesText.setVisible(text != null && !text.isBlank())
    }

    /**
     * Marks items by equality with selected, so a null selection marks no row, and duplicate equal
     * items would all be marked.
     */
    private fun <T : WithId> List<T>.mapWithSelection(selected: WithId?): List<SelectableItem<T>> =
        map { SelectableItem(it, it == selected) }
}
