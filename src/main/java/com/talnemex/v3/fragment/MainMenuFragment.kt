/*
 * Hosts the main menu list, building its view from the activity, a router over it and the list
 * widget, and lets the owner report through onDrawerClosed that the menu was closed.
 */
package com.talnemex.v3.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.mvp.MvpFragment
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.MainMenuPresenter
import com.talnemex.v3.view.MainMenuView
import com.talnemex.widgets.RecyclerViewTv6

class MainMenuFragment : MvpFragment<MainMenuPresenter, MainMenu.View>() {
    override val layoutRes = R.layout.fragment_main_menu


    override fun createMvpPresenter(): MainMenuPresenter = MainMenuPresenter()

    override fun createMvpView(view: View, activity: FragmentActivity): MainMenuView {
        return MainMenuView(
            activity,
            RouterImpl(activity),
            view.findViewById<RecyclerViewTv6>(R.id.list)
        )
    }

    /**
     * Does nothing while no presenter exists.
     */
    fun onDrawerClosed() {
        getPresenter()?.onMenuClosed()
    }
}
