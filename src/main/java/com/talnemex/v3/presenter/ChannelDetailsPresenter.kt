/*
 * Shows one channel's details and opens its player, asking for a PIN first when the latest state
 * requires one. On attach it subscribes to the channel's state by id. Each emission is cached in
 * lastState and rendered. play later reads that cache, so before the first emission it opens the
 * player with no PIN check. Favorite changes are sent through ChannelsFavoritesManager as tasks.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ChannelDetails
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.channels.ObserveChannelDetailsByIdInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState

class ChannelDetailsPresenter(
    val channelId: String
) : MvpPresenter<ChannelDetails.View>(), ChannelDetails.Presenter {

    /**
     * Null until the first state arrives; play treats null the same as no PIN required.
     */
    private var lastState: ChannelDetails.State? = null

    private val pinCodeValidatorPresenter = bindChildTo(PinCodeValidatorPresenter()) { pinCodeValidatorView }
    private val observeState = ObserveChannelDetailsByIdInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(observeState.toTask(channelId) {
            lastState = it
            view?.renderState(it)
        })
    }

    override fun addToFavorites() {
        runWhileViewAttached(ChannelsFavoritesManager.addToFavorites(channelId).toTask())
    }

    override fun removeFromFavorites() {
        runWhileViewAttached(ChannelsFavoritesManager.removeFromFavorites(channelId).toTask())
    }

    override fun play() {
        // True only when availability is ReadyToWatch with pinRequired set. Any other
        // availability, or a null state, gives false and goes straight to the player.
        val answerValidPin =
            (lastState?.availability as? WatchAvailabilityState.ReadyToWatch)?.pinRequired == true
        if (answerValidPin) {
            // The player opens only from onSuccess, so a failed or abandoned PIN entry leaves the
            // user on this screen.
            pinCodeValidatorPresenter.validatePin(onSuccess = {
                view?.goToPlayer(ContentIdentity.channel(channelId))
            })
        } else {
            view?.goToPlayer(ContentIdentity.channel(channelId))
        }
    }
}
