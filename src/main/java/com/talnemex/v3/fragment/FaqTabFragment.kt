/*
 * Hosts an FAQ tab whose presenter is built from one string argument and whose view is wired to a
 * loading indicator, a questions list and a router over the hosting activity. The string travels
 * in the arguments bundle, so the fragment must be created through newInstance for the presenter
 * to receive a value.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.mvp.MvpFragment
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.FaqTab
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FaqTabPresenter
import com.talnemex.v3.view.FaqTabView

class FaqTabFragment : MvpFragment<FaqTabPresenter, FaqTab.View>() {
    override val layoutRes = R.layout.fragment_faq_tab


    override fun createMvpView(view: View, activity: FragmentActivity): FaqTabView {
        return FaqTabView(
            view.findViewById(R.id.loadingIndicator),
            view.findViewById(R.id.questionsList),
            RouterImpl(activity)
        )
    }

    /**
     * Reads the string stored by newInstance; a fragment created without arguments or without that
     * key gives the presenter null.
     */
    override fun createMvpPresenter(): FaqTabPresenter = FaqTabPresenter(arguments?.getString(ITEM))

    companion object {
        private const val ITEM = "item"

        fun newInstance(platform: String) = FaqTabFragment().apply {
            arguments = Bundle().apply {
                putString(ITEM, platform)
            }
        }
    }
}
