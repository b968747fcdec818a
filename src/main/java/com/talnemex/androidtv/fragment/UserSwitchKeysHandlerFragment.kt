/*
 * Catches activity key events for switching users and passes them to a presenter. The view
 * navigates through a router and works with the activity's fragment manager.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import android.view.KeyEvent
import android.view.View

import com.talnemex.androidtv.core.CanDispatchActivityKeyEvent
import com.talnemex.androidtv.mvp.presenter.UserSwitchKeysHandlerPresenter
import com.talnemex.androidtv.mvp.view.UserSwitchKeysHandlerView
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpFragment
import com.talnemex.v3.navigation.RouterImpl

class UserSwitchKeysHandlerFragment : MvpFragment<UserSwitchKeysHandlerPresenter, UserSwitchKeysHandlerView>(), CanDispatchActivityKeyEvent {
    override val layoutRes = R.layout.fragment_user_switch_keys_handler


    override fun createMvpPresenter() = UserSwitchKeysHandlerPresenter()

    /**
     * The view gets the activity's supportFragmentManager, so any fragment work it does acts at
     * activity level, not inside this fragment.
     */
    override fun createMvpView(view: View, activity: FragmentActivity) = UserSwitchKeysHandlerView(
            router = RouterImpl(activity),
            fragmentManager = activity.supportFragmentManager
    )

    /**
     * With no presenter the result is false, so the key is reported as not handled. Otherwise the
     * presenter's Boolean is returned as it stands.
     */
    override fun dispatchKeyEvent(event: KeyEvent) = presenter?.handleUserSwitch(event) ?: false
}
