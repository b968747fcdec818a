/*
 * Each series state from the interactor is stored and rendered while the view is attached. Votes
 * and next-episode playback act on the stored state, so they do nothing before the first state
 * arrives. Votes run while the presenter lives, so a toggle finishes even after the view detaches.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.entities.SeriesVotesManager
import com.talnemex.v3.interactors.series.ObserveSeriesDetailsStateInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState

class SeriesDetailsPresenter(args: SeriesDetails.Args) : MvpPresenter<SeriesDetails.View>(),
    SeriesDetails.Presenter {

    /**
     * This is null until the first state. The vote toggles use its item id, and playNextEpisode
     * uses its next episode and that episode's availability.
     */
    private var lastState: SeriesDetails.State? = null
    private val pinCodeValidatorPresenter =
        bindChildTo(PinCodeValidatorPresenter()) { pinCodeValidatorView }
    private val observeState = ObserveSeriesDetailsStateInteractor(args)

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(
            observeState.toTask {
                lastState = it
                view?.renderState(it)
            }
        )
    }

    override fun toggleVoteUp() {
        lastState?.let { runWhilePresenterAlive(SeriesVotesManager.toggleVoteUp(it.item.id).toTask()) }
    }

    override fun toggleVoteDown() {
        lastState?.let { runWhilePresenterAlive(SeriesVotesManager.toggleVoteDown(it.item.id).toTask()) }
    }

    /**
     * Nothing happens before the state (and so the next episode) is known. A PIN is asked for
     * only when the episode is ReadyToWatch with pinRequired true.
     */
    override fun playNextEpisode() {
        val state = lastState ?: return
        val episode = state.nextEpisode ?: return
        val content = ContentIdentity.episode(episode.id)
        if ((state.nextEpisodeAvailability as? WatchAvailabilityState.ReadyToWatch)?.pinRequired == true) {
            // The player opens only from the validator's success callback, after the server has
            // accepted the PIN.
            pinCodeValidatorPresenter.validatePin { view?.goToPlayer(content) }
        } else {
            view?.goToPlayer(content)
        }
    }
}
