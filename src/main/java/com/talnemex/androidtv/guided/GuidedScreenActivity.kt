/*
 * Base activity for guided screens. createMvpView sets the guided_screen layout and wraps its root
 * in a GuidedScreenHolder. It then passes that holder to the subclass's createGuidedMvpView, which
 * builds the MVP view.
 */
package com.talnemex.androidtv.guided

import com.talnemex.androidtv.R
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.mvp.MvpPresenter

abstract class GuidedScreenActivity<TPresenter : MvpPresenter<*>, TView>(

) : MvpActivity<TPresenter, TView>() {

    final override fun createMvpView(): TView {
        setContentView(R.layout.guided_screen)
        // Casting this to CanRenderScreenBackground throws unless the subclass implements it. The
        // close callback skips finishAfterTransition once the activity is already finishing, so
        // repeated close calls start no second finish.
        val holder = GuidedScreenHolder(
                rootView = findViewById(R.id.rootView),
                enterTransition = ActivityEnterTransitionHelper(this),
                backgroundRenderer = this as CanRenderScreenBackground,
                close = { if (!isFinishing) finishAfterTransition() }
        )
        return createGuidedMvpView(holder)
    }

    abstract fun createGuidedMvpView(holder: GuidedScreenHolder): TView

}
