/*
 * Keeps the player's state (content, current event, loading identity), pushes it to the view,
 * decides when to autoplay, and reports idle or active through the constructor callback.
 * setContent drives it: new content clears the event and arms a one-shot autoplay that play()
 * disarms. While a view is attached, the event interactor writes currentEvent into the existing
 * state.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.Player
import com.talnemex.v3.interactors.events.ObserveCurrentEventInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.PlaybackPosition
import com.talnemex.v3.items.RawEventItem

class PlayerPresenter(
    private val onPlayerIdleStatusChanged: (Boolean) -> Unit
) : MvpPresenter<Player.View>(), Player.Presenter {
    var autoplayRequired = false
    /**
     * Armed when content changes and cleared by play(), so autoplay fires at most once per
     * content.
     */
    private var canAutoPlay = false

    // Every non-null state is pushed to the attached view.
    private var state: Player.State? = null
        set(value) {
            field = value
            value?.let { view?.setState(it) }
        }

    private val observeCurrentEvent = ObserveCurrentEventInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        // Replays a state that was set while no view was attached, since the setter could not push
        // it then.
        state?.let { view?.setState(it) }
        // Events that arrive before any state exists are dropped because of the safe-call copy.
        runWhileViewAttached(observeCurrentEvent.toTask { event: RawEventItem? ->
            state = state?.copy(currentEvent = event)
        })
    }

    override fun onViewDetached() {
        super.onViewDetached()
        onIdle()
    }

    override fun onIdle() {
        onPlayerIdleStatusChanged(true)
    }

    override fun onActive() {
        onPlayerIdleStatusChanged(false)
    }

    fun play() {
        canAutoPlay = false
        view?.play()
    }

    override fun onPlaybackPositionChanged(position: PlaybackPosition) {
        // A live position with a timeshift of 30 gives an offset of -30, and any other position
        // resets the offset to 0.
        observeCurrentEvent.onOffsetFromNowChanged(if (position is PlaybackPosition.Live) -position.timeshift else 0)
    }

    fun setContent(
        content: PlayableContent?,
        loading: ContentIdentity?,
        readyToPlay: Boolean
    ) {
        // New content, or the first call, starts a fresh state with no event and tells the
        // interactor the new identity.
        if (state?.content != content || state == null) {
            canAutoPlay = true
            state = Player.State(content, null, loading)
            observeCurrentEvent.onContentChanged(content?.identity)
        } else {
            val updated = Player.State(content, state?.currentEvent, loading)
            // Skipping an equal state avoids a redundant push to the view.
            if (updated != state) state = updated
        }
        // Live content autoplays without autoplayRequired, but both cases need readyToPlay and an
        // armed canAutoPlay.
        if (canAutoPlay && readyToPlay && ((content?.isLive ?: false) || autoplayRequired)) play()
    }
}
