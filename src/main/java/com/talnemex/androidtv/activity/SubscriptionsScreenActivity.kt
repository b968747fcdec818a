/*
 * Builds the subscriptions guided screen. The base activity supplies the GuidedScreenHolder, which
 * is wrapped with the fragment manager and a router bound to this activity to form the view. The
 * presenter is created without arguments.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.guided.GuidedScreenActivity
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.SubscriptionsScreenView
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.SubscriptionsScreenPresenter

class SubscriptionsScreenActivity : GuidedScreenActivity<SubscriptionsScreenPresenter, SubscriptionsScreenView>() {

    override fun createGuidedMvpView(holder: GuidedScreenHolder): SubscriptionsScreenView {
        return SubscriptionsScreenView(supportFragmentManager, holder, RouterImpl(this))
    }

    override fun createMvpPresenter(): SubscriptionsScreenPresenter = SubscriptionsScreenPresenter()
}
