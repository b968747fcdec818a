/*
 * Shows the phone number for confirming a password reset by phone call, with an error view that is
 * visible only in the Error state. The call button sends its request to the presenter, which can
 * then call goToPhoneDialer; goToPasswordInput passes the phone on to the router's new-password
 * page.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.libdeviceutils.DeviceType
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ResetPasswordConfirmByPhoneCallScreen
import com.talnemex.v3.navigation.Router

class ResetPasswordConfirmByPhoneCallScreenView(
    private val phoneView: TextView,
    callButton: Button,
    private val errorView: View,
    private val router: Router,
    private val activity: Activity
) : MvpView<ResetPasswordConfirmByPhoneCallScreen.Presenter>(),
    ResetPasswordConfirmByPhoneCallScreen.View {
    init {
        // The call button is shown only on devices that report a telephony service.
        callButton.setVisible(DeviceType.hasTelephonyService(activity))
        callButton.setOnClickListener { presenter?.requestPhoneCall() }
    }

    override fun goToPhoneDialer(phone: String) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        } catch (e: ActivityNotFoundException) {
            // No app on this device can open the dialer.
        }
    }

    override fun showState(state: ResetPasswordConfirmByPhoneCallScreen.State, phone: String) {
        phoneView.text = phone
        errorView.setVisible(state == ResetPasswordConfirmByPhoneCallScreen.State.Error)
    }

    override fun goToPasswordInput(phone: String) {
        router.showPasswordResetEnterNewPage(phone)
    }
}
