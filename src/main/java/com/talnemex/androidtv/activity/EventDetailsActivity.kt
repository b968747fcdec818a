/*
 * Shows one event's details through the MVP base class, building the presenter from the "id" extra
 * and a view on activity_event_details.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.EventDetailsView
import com.talnemex.leanback.R
import com.talnemex.v3.presenter.EventDetailsPresenter

class EventDetailsActivity : MvpActivity<EventDetailsPresenter, EventDetailsView>() {
    override fun createMvpPresenter() = EventDetailsPresenter(intent.getStringExtra("id")!!)

    override fun createMvpView(): EventDetailsView {
        setContentView(R.layout.activity_event_details)
        // The cast throws at runtime unless this activity implements CanRenderScreenBackground.
        return EventDetailsView(this, this as CanRenderScreenBackground)
    }
}
