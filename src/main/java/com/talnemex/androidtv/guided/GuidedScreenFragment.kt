package com.talnemex.androidtv.guided

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import android.transition.TransitionInflater
import android.view.View
import com.talnemex.androidtv.R
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.core.FragmentsFlowActivity
import com.talnemex.androidtv.transitions.CompatFragmentEnterTransitionHelper
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpFragment

abstract class GuidedScreenFragment<TPresenter : IMvpPresenter<*>, TView> : MvpFragment<TPresenter, TView>() {

    /**
     * This is the same layout as the activity and dialog variants, so one holder type drives all
     * three.
     */
    override val layoutRes = R.layout.guided_screen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enter and return reuse guided_enter, while exit and reenter fade when another screen
        // covers this one.
        enterTransition = TransitionInflater.from(context).inflateTransition(R.transition.guided_enter)
        returnTransition = TransitionInflater.from(context).inflateTransition(R.transition.guided_enter)
        exitTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.fade)
        reenterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.fade)
    }

    final override fun createMvpView(view: View, activity: FragmentActivity): TView {
        // The host must be a FragmentsFlowActivity that also implements CanRenderScreenBackground,
        // otherwise either cast throws.
        val flowActivity = activity as FragmentsFlowActivity
        // Back is handed to the activity's closeFlow rather than handled by this fragment.
        val holder = GuidedScreenHolder(
                rootView = view.findViewById(R.id.rootView),
                enterTransition = CompatFragmentEnterTransitionHelper(this),
                backgroundRenderer = flowActivity as CanRenderScreenBackground,
                close = flowActivity::closeFlow
        )
        return createGuidedMvpView(activity, holder)
    }

    abstract fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder): TView

}
