/*
 * Sets up the settings page of the main screen as a list. A SettingsScreenView is given the
 * activity, the layout's ExtendedRecyclerView, an optional orb-placement callback and a router.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import android.view.View

import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.presenter.SettingsScreenPresenter
import com.talnemex.androidtv.mvp.view.SettingsScreenView
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.leanback.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl

class SettingsScreenFragment : MainScreenPageFragment<PageItem, SettingsScreenPresenter, SettingsScreenView>() {
    override val layoutRes = R.layout.fragment_list


    override fun createMvpPresenter() = SettingsScreenPresenter()

    /**
     * If the hosting activity does not implement CanHandleContentPlaceForOrbs, the safe cast hands
     * the view null rather than throwing, so hosting this page in another activity still builds.
     */
    override fun createMvpView(view: View, activity: FragmentActivity): SettingsScreenView {
        return SettingsScreenView(
                activity,
                view.findViewById<ExtendedRecyclerView>(R.id.list),
                activity as? CanHandleContentPlaceForOrbs,
                RouterImpl(activity)
        )
    }
}
