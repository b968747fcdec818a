/*
 * Bridges a player screen to an ad-player state interactor. The host forwards content changes,
 * loaded streams, playback position and play or pause status into the interactor. The presenter
 * renders each emitted AdPlayerState on the attached view and also passes it to onStateChanged.
 * The disableAds flag goes to the ad-enabled interactor that the state interactor wraps.
 */
package com.talnemex.v3.presenter

import com.talnemex.ad.AdPlayerState
import com.talnemex.ad.ObserveAdEnabledInteractor
import com.talnemex.ad.ObserveAdPlayerStateInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.AdPlayer
import com.talnemex.v3.dto.AdsParamsItem

class AdPlayerPresenter(
    disableAds: Boolean,
    private val onStateChanged: (AdPlayerState) -> Unit
) : MvpPresenter<AdPlayer.View>(),
    AdPlayer.Presenter {

    private val observeState = ObserveAdPlayerStateInteractor(
        ObserveAdEnabledInteractor(disableAds)
    )

    /**
     * Read from the interactor on each access, not cached here.
     */
    val lastHandledContentId: String?
        get() = observeState.lastHandledContentId

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(
            observeState.interact().toTask(onNext = {
                view?.renderState(it)
                onStateChanged.invoke(it)
            })
        )
    }

    fun setAdControlsVisibility(visible: Boolean) {
        observeState.setAdControlsVisibility(visible)
    }

    fun onContentChanged() {
        observeState.onContentChanged()
    }

    fun onStreamLoaded(contentId: String, adsData: AdsParamsItem?) {
        observeState.onStreamLoaded(contentId, adsData)
    }

    fun updateVodProgress(currentPosition: Int) {
        observeState.onPlaybackPositionChanged(currentPosition)
    }

    fun updatePlaybackState(playing: Boolean) {
        observeState.onPlaybackStatusChanged(playing)
    }
}
