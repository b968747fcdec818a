/*
 * Shows match details from a stream of states and starts playback, with a PIN check first when the
 * state asks for one. Each emitted state is cached in lastState so that play() reads the latest
 * availability.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.MatchDetails
import com.talnemex.v3.interactors.matches.ObserveMatchDetailsStateInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState

class MatchDetailsPresenter(private val matchId: String) : MvpPresenter<MatchDetails.View>(),
    MatchDetails.Presenter {

    private var lastState: MatchDetails.State? = null

    /**
     * The child presenter is bound to the view's pinCodeValidatorView.
     */
    private val pinCodeValidatorPresenter =
        bindChildTo(PinCodeValidatorPresenter()) { pinCodeValidatorView }
    private val observeState = ObserveMatchDetailsStateInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(
            observeState.toTask(matchId) {
                lastState = it
                view?.renderState(it)
            }
        )
    }

    override fun play() {
        // Null unless the latest availability is ReadyToWatch, so a null or false value plays at
        // once, including before any state has arrived.
        val pinRequired =
            (lastState?.availability as? WatchAvailabilityState.ReadyToWatch)?.pinRequired
        if (pinRequired == true) {
            pinCodeValidatorPresenter.validatePin {
                view?.goToPlayer(ContentIdentity.match(matchId))
            }
        } else {
            view?.goToPlayer(ContentIdentity.match(matchId))
        }
    }
}
