/*
 * Connects an ad-player presenter to the main content player in both directions. Changes in the
 * player's controls, timeline and playback state are pushed into the presenter. The presenter
 * reports its state back through the callback passed to it in createPresenter. Each state change
 * refreshes data binding on the UI thread and pauses or resumes content playback when
 * contentPlaybackAllowed flips. Every presenter call goes through the nullable presenter property,
 * so calls made while no presenter exists do nothing.
 */
package com.talnemex.viewmodel.player

import androidx.databinding.Bindable
import androidx.databinding.Observable

import com.talnemex.ad.AdPlayerState
import com.talnemex.ad.AdPlayerState.Active
import com.talnemex.ad.AdPlayerState.Idle
import com.talnemex.ad.AdPlayerState.Loading
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.smartphone.R
import com.talnemex.utils.BRJava
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.utils.binding.ObservableImpl
import com.talnemex.v3.dto.AdsParamsItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.presenter.AdPlayerPresenter
import com.talnemex.v3.view.AdPlayerView
import com.talnemex.viewmodel.MvpWrapperViewModelBase
import com.talnemex.viewmodel.ViewModelContextDeprecated

class AdvertisementController(context: ViewModelContextDeprecated,
                              private val playerController : PlayerController,
                              private val router: Router,
                              private val disableAds: Boolean) : MvpWrapperViewModelBase<AdPlayerPresenter, AdPlayerView>(context) {

    /**
     * onViewCreated runs during construction, so the ad web view and loading indicator must
     * already be in the activity layout before this controller is built.
     */
    override val delegate: MvpLifecycle<AdPlayerPresenter, AdPlayerView> = MvpLifecycle<AdPlayerPresenter, AdPlayerView>(activity, "adPlayer", { createPresenter() }).apply { onViewCreated(createView()) }

    private var currentState: AdPlayerState = Idle(false)
        set(value) {
            val oldValue = field
            // Equal states are dropped, so a repeated report from the presenter causes neither a
            // rebind nor a play or pause call.
            if (oldValue != value) {
                field = value
                Log.d(this@AdvertisementController) { "onBottomSheetStateChanged $value" }
                ThreadUtils.runOnUiThread(Runnable {
                    notifyChange()
                    // oldValue was captured before the post, so the comparison uses the state
                    // being replaced. Going from a state that blocks content to one that allows it
                    // calls play(), while two allowing states in a row call neither.
                    if (oldValue.contentPlaybackAllowed != value.contentPlaybackAllowed) {
                        if (value.contentPlaybackAllowed) {
                            playerController.play()
                        } else {
                            playerController.pause()
                        }
                    }
                }
                )
            }
        }

    val state: AdPlayerState get() = currentState

    @get:Bindable
    val isShowing get() = state is Active

    @get:Bindable
    val isIdle get() = state is Idle

    @get:Bindable
    val isLoading: Boolean
        get() = state == Loading

    val lastHandledContentId get() = presenter?.lastHandledContentId

    val contentPlaybackAllowed: Boolean get() = state.contentPlaybackAllowed

    init {
        playerController.controls.addOnPropertyChangedCallback(ObservableImpl({
            when(it) {
                // Only the MAXIMIZED property is forwarded, and any other change to the controls
                // is ignored.
                BRJava.MAXIMIZED -> presenter?.setAdControlsVisibility(playerController.controls.isMaximized)
            }
        }))

        playerController.videoTimeline.addOnPropertyChangedCallback(ObservableImpl({
            // Live content always reports position 0, so the presenter receives a real position
            // only for on-demand playback.
            if (playerController.content.isLive) presenter?.updateVodProgress(0)
            else presenter?.updateVodProgress(playerController.videoTimeline.currentPosition)
        }))

        playerController.state.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Any property change on the player state resends the whole isPlaying flag,
                // whichever property actually changed.
                presenter?.updatePlaybackState(playerController.state.isPlaying)
            }
        })
    }

    /**
     * This callback is the only place in this class that writes currentState.
     */
    private fun createPresenter(): AdPlayerPresenter = AdPlayerPresenter(disableAds) { currentState = it }

    private fun createView(): AdPlayerView =
            AdPlayerView(
                    webView = activity.findViewById(R.id.adWebView),
                    router = router,
                    loadingIndicator = activity.findViewById(R.id.adLoadingIndicator)
            )

    fun onStreamLoaded(contentId: String, adsData: AdsParamsItem?) {
        presenter?.onStreamLoaded(contentId, adsData)
    }

    fun onSourceChanged() {
        LogTv.d(this, "onSourceChanged")
        presenter?.onContentChanged()
    }
}
