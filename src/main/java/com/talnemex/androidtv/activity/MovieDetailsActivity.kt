/*
 * Opens the details screen for one movie, using the "id" intent extra for the presenter. The view
 * is built on the inflated layout's root, and the intent action also decides whether it runs in
 * stub mode.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.MovieDetailsView
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.MovieDetailsPresenter

class MovieDetailsActivity :
        MvpActivity<MovieDetailsPresenter, MovieDetailsView>() {

    /**
     * A missing "id" extra throws when the presenter is created.
     */
    override fun createMvpPresenter(): MovieDetailsPresenter = MovieDetailsPresenter(intent.getStringExtra("id")
            ?: throw NullPointerException())

    override fun createMvpView(): MovieDetailsView {
        setContentView(R.layout.activity_movie_details)
        return MovieDetailsView(
                ActivityEnterTransitionHelper(this),
                findViewById<ExtendedConstraintLayout>(R.id.root),
                RouterImpl(this),
                this,
                supportFragmentManager,
                intent.action == Page.MOVIE_DETAILS_STUB
        )
    }
}
