/*
 * Opens channel details through the MVP base: the view is built on the channel details layout with
 * a router, and the presenter gets the channel id from the "id" extra.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.ChannelDetailsView
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ChannelDetailsPresenter

class ChannelDetailsActivity : MvpActivity<ChannelDetailsPresenter, ChannelDetailsView>() {

    override fun createMvpView(): ChannelDetailsView {
        setContentView(R.layout.activity_channel_details)
        // The last argument is true only when the intent's action equals
        // Page.CHANNEL_DETAILS_STUB.
        return ChannelDetailsView(
                this,
                RouterImpl(this),
                this,
                intent.action == Page.CHANNEL_DETAILS_STUB)
    }

    override fun createMvpPresenter() = ChannelDetailsPresenter(
            intent.getStringExtra("id"))
}
