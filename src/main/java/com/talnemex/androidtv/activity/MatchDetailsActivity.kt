/*
 * Opens the details screen for one match, whose id comes from the "id" intent extra. The presenter
 * is built from that id, and the view is built on the inflated layout's root with navigation and
 * fragment support.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.MatchDetailsView
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.MatchDetailsPresenter

class MatchDetailsActivity :
    MvpActivity<MatchDetailsPresenter, MatchDetailsView>() {

    /**
     * A missing "id" extra throws here, when the presenter is created, instead of passing null on.
     */
    override fun createMvpPresenter(): MatchDetailsPresenter = MatchDetailsPresenter(intent.getStringExtra("id")
            ?: throw NullPointerException())

    override fun createMvpView(): MatchDetailsView {
        // The layout must be set before findViewById, or the root lookup finds nothing.
        setContentView(R.layout.activity_match_details)
        return MatchDetailsView(
                ActivityEnterTransitionHelper(this),
                findViewById<ExtendedConstraintLayout>(R.id.root),
                RouterImpl(this),
                this,
                supportFragmentManager
        )
    }
}
