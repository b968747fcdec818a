/*
 * Shows a competition's match calendar. The presenter takes the competition id from the "id"
 * extra, and the view reuses the items-list layout, with the list view serving as the grid.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.presenter.CompetitionMatchesCalendarPresenter
import com.talnemex.androidtv.mvp.view.CompetitionMatchesCalendarView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl

class CompetitionMatchesCalendarActivity : MvpActivity<CompetitionMatchesCalendarPresenter, CompetitionMatchesCalendarView>() {

    override fun createMvpPresenter(): CompetitionMatchesCalendarPresenter =
        CompetitionMatchesCalendarPresenter(intent?.getStringExtra("id")!!)

    override fun createMvpView(): CompetitionMatchesCalendarView {
        setContentView(R.layout.activity_items_list)
        return CompetitionMatchesCalendarView(
            offlineLabel = findViewById(R.id.offlineLabel),
            loadingIndicator = findViewById(R.id.loadingIndicator),
            grid = findViewById(R.id.list),
            router = RouterImpl(this@CompetitionMatchesCalendarActivity)
        )
    }
}
