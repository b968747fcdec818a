/*
 * A guided screen for disabling ads. The presenter takes no arguments, and the view gets the
 * activity's fragment manager, the guided screen holder and a router for the activity.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.DisableAdsScreenView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.DisableAdsScreenPresenter

class DisableAdsScreenFragment : GuidedScreenFragment<DisableAdsScreenPresenter, DisableAdsScreenView>() {

    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder): DisableAdsScreenView =
            DisableAdsScreenView(activity.supportFragmentManager, holder, RouterImpl(activity))

    override fun createMvpPresenter(): DisableAdsScreenPresenter = DisableAdsScreenPresenter()
}
