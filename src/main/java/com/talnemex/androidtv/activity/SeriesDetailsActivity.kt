/*
 * Hosts the series details screen. The presenter takes its arguments from the launching intent,
 * and the view is built over the activity_series_details layout with a router bound to this
 * activity.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.SeriesDetailsView
import com.talnemex.leanback.R
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.SeriesDetailsPresenter

class SeriesDetailsActivity: MvpActivity<SeriesDetailsPresenter, SeriesDetailsView>() {
    override fun createMvpPresenter(): SeriesDetailsPresenter {
        // An "id" extra takes precedence over "episode_id". With neither present, creating the
        // presenter throws NullPointerException.
        val args = getArgsBySeriesId() ?: getArgsByEpisodeId() ?: throw NullPointerException()
        return SeriesDetailsPresenter(args)
    }

    private fun getArgsBySeriesId(): SeriesDetails.Args.SeriesId? = intent.getStringExtra("id")?.let { SeriesDetails.Args.SeriesId(it) }

    private fun getArgsByEpisodeId(): SeriesDetails.Args.EpisodeId? = intent.getStringExtra("episode_id")?.let { SeriesDetails.Args.EpisodeId(it) }

    override fun createMvpView(): SeriesDetailsView {
        // The content view is set here so findViewById can locate the root passed to
        // SeriesDetailsView.
        setContentView(R.layout.activity_series_details)
        return SeriesDetailsView(this, findViewById(R.id.root), RouterImpl(this), this)
    }
}
