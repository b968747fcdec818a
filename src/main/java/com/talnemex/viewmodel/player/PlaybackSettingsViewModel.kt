/*
 * Connects the player's playback settings panel to an MVP lifecycle, made of a presenter whose
 * selection callbacks drive the local player and a view built from the activity's widgets. Each
 * choice of audio, subtitles, scale or bandwidth is applied to the local player, and then the
 * controls are scheduled to hide. Changes to the controls and to the local player's state are
 * passed back to the presenter, so it can react to controls hiding and to playback starting or
 * stopping.
 */
package com.talnemex.viewmodel.player

import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.Observable
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ObservableImpl
import com.talnemex.v3.presenter.PlaybackSettingsPresenter
import com.talnemex.v3.view.PlaybackSettingsView
import com.talnemex.viewmodel.MvpWrapperViewModelBase
import com.talnemex.viewmodel.ViewModelContextDeprecated
import com.talnemex.widgets.AutoResizeTextView
import com.talnemex.widgets.BandwidthProgress
import com.talnemex.widgets.PlayerToolbarHolder

class PlaybackSettingsViewModel(
    context: ViewModelContextDeprecated,
    private val toolbarHolder: PlayerToolbarHolder,
    private val playerController: PlayerController
) : MvpWrapperViewModelBase<PlaybackSettingsPresenter, PlaybackSettingsView>(context) {
    /**
     * This is built while the object is constructed. The presenter is created first and the view
     * is attached afterwards through onViewCreated, so the activity's layout must already contain
     * every id that createView looks up.
     */
    public override val delegate =
        MvpLifecycle<PlaybackSettingsPresenter, PlaybackSettingsView>(activity, createPresenter())
            .also { delegate -> delegate.onViewCreated(createView()) }

    /**
     * Each callback reaches the player through localPlayer?, so with no local player the selection
     * is dropped, but the controls are still told to hide. selectSubtitle sends the audio and
     * subtitle languages together in one call, and either of them may be null.
     */
    private fun createPresenter(): PlaybackSettingsPresenter {
        return PlaybackSettingsPresenter(
            selectAudio = {
                playerController.localPlayer?.selectAudioStreamLanguage(it.language)
                playerController.controls.postHide()
            },
            selectSubtitle = { audio, subtitles ->
                playerController.localPlayer?.selectAudioStreamLanguage(
                    audio?.language,
                    subtitles?.language
                )
                playerController.controls.postHide()
            },
            selectScaleType = {
                playerController.localPlayer?.scaleController?.setScaleType(it.scale)
                playerController.controls.postHide()
            },
            selectBandwidth = {
                playerController.localPlayer?.selectPlayerBandwith(it.bitrate)
                playerController.controls.postHide()
            }
        ).also { screen ->
            playerController.controls?.addOnPropertyChangedCallback(ObservableImpl({ screen.onControlsHidden() }))
            // This listener ignores which property changed. Any change to the player state reports
            // the current isPlaying value.
            playerController.localPlayer.state.addOnPropertyChangedCallback(object :
                Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    // The value goes to the base class's presenter, and the report is skipped
                    // while that presenter is null.
                    presenter?.onLocalPlayerPlaybackStatusChanged(playerController.localPlayer.state.isPlaying)
                }
            })
        }
    }

    /**
     * Each widget is looked up by id in the activity. findViewById returns null for an id that the
     * current layout lacks.
     */
    private fun createView(): PlaybackSettingsView {
        return PlaybackSettingsView(
            toolbarHolder = toolbarHolder,
            bandwithContainer = activity.findViewById<FrameLayout>(R.id.bandwithListContainer),
            bandwithList = activity.findViewById<RecyclerView>(R.id.bandwithList),
            languagesContainer = activity.findViewById<FrameLayout>(R.id.languagesContainer),
            audiosContainer = activity.findViewById<LinearLayout>(R.id.audiosContainer),
            audiosList = activity.findViewById<RecyclerView>(R.id.audiosList),
            subtitlesContainer = activity.findViewById<LinearLayout>(R.id.subtitlesContainer),
            subtitlesList = activity.findViewById<RecyclerView>(R.id.subtitlesList),
            subtitlesText = activity.findViewById<AppCompatTextView>(R.id.subtitlesText),
            bandwithProgress = activity.findViewById<BandwidthProgress>(R.id.bandwithTriangleProgress),
            audioModeContainer = activity.findViewById<RelativeLayout>(R.id.playerAudioModeContainer),
            audioModeText = activity.findViewById<AutoResizeTextView>(R.id.playerAudioModeText),
            switchToAuto = activity.findViewById<Button>(R.id.switchToAuto)
        )
    }
}
