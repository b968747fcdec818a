/*
 * Backs the screen that confirms a password reset by phone call. showState displays the phone
 * number and shows the error view only for the Error state. The other two methods either route to
 * the new-password page or open the system dialer with the number filled in.
 */
package com.talnemex.androidtv.mvp.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ResetPasswordConfirmByPhoneCallScreen
import com.talnemex.v3.navigation.Router

class ResetPasswordConfirmByPhoneCallScreenView(
    private val phoneView: TextView,
    private val errorView: View,
    private val router: Router,
    private val activity: Activity
) :
    MvpView<ResetPasswordConfirmByPhoneCallScreen.Presenter>(),
    ResetPasswordConfirmByPhoneCallScreen.View {
    override fun showState(state: ResetPasswordConfirmByPhoneCallScreen.State, phone: String) {
        phoneView.text = phone
        // Every state other than Error hides the error view.
        errorView.setVisible(state == ResetPasswordConfirmByPhoneCallScreen.State.Error)
    }

    override fun goToPasswordInput(phone: String) {
        router.showPasswordResetEnterNewPage(phone)
    }

    override fun goToPhoneDialer(phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so it needs no call permission.
        val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        try {
            activity.startActivity(callIntent)
        } catch (e: ActivityNotFoundException) {
            // No app on this device can open the dialer.
        }
    }
}
