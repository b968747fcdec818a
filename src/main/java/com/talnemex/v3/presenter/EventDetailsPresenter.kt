/*
 * Fetches details for the event id given at construction each time the view attaches, and renders
 * every state the stream emits. Nothing is cached, so each reattach loads again.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.EventDetails
import com.talnemex.v3.interactors.events.GetEventDetailsInteractor

class EventDetailsPresenter(private val eventId: String) : MvpPresenter<EventDetails.View>(),
    EventDetails.Presenter {
    private val getEvent = GetEventDetailsInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(
            getEvent.toTask(eventId, onNext = {
                view?.renderState(it)
            })
        )
    }
}
