/*
 * Gives the user-switch keys handler presenter a router and a PIN code validator view built on the
 * given fragment manager, and adds no behaviour of its own.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager

import com.talnemex.androidtv.mvp.contracts.UserSwitchKeysHandler
import com.talnemex.mvp.MvpView
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.view.PinCodeValidatorView

class UserSwitchKeysHandlerView(
        override val router: Router,
        fragmentManager: FragmentManager
) : MvpView<UserSwitchKeysHandler.Presenter>(), UserSwitchKeysHandler.View {
    override val pinCodeValidatorView = PinCodeValidatorView(fragmentManager)
}
