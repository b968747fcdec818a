/*
 * A guided screen for accepting the EULA. The presenter takes no arguments, and the view needs
 * only the guided screen holder.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.EulaAcceptanceView
import com.talnemex.leanback.presneters.EulaAcceptancePresenter

class EulaAcceptanceFragment : GuidedScreenFragment<EulaAcceptancePresenter, EulaAcceptanceView>() {

    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder) =
            EulaAcceptanceView(holder)

    override fun createMvpPresenter(): EulaAcceptancePresenter = EulaAcceptancePresenter()
}
