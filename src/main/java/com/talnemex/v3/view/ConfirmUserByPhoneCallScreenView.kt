/*
 * Screen where the user confirms registration by phone call. It shows the phone number and
 * error/completed markers and lets the user request the call. The button asks the presenter, which
 * may answer with goToPhoneDialer to open the dialer with the number filled in, or with
 * goToMainPage. Back is routed through handleBack, which asks before abandoning registration.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.lib.R
import com.talnemex.libdeviceutils.DeviceType
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ConfirmUserByPhoneCallScreen
import com.talnemex.v3.navigation.Router

class ConfirmUserByPhoneCallScreenView(
    private val phoneView: TextView,
    private val callButton: Button,
    private val errorView: View,
    private val completedView: View,
    private val router: Router,
    private val activity: Activity
) : MvpView<ConfirmUserByPhoneCallScreen.Presenter>(), ConfirmUserByPhoneCallScreen.View {

    init {
        // The call button is hidden on devices without a telephony service.
        callButton.setVisible(DeviceType.hasTelephonyService(activity))
        callButton.setOnClickListener { presenter?.requestPhoneCall() }
    }

    override fun goToPhoneDialer(phone: String) {
        try {
            // ACTION_DIAL only fills in the number in a dialer app; the user still places the
            // call.
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        } catch (e: ActivityNotFoundException) {
            // No app on this device can open the dialer.
        }
    }

    override fun goToMainPage() {
        router.resumeMain()
    }

    override fun showState(state: ConfirmUserByPhoneCallScreen.State, phone: String) {
        phoneView.text = phone
        // Any state other than Error or Completed hides both markers.
        errorView.setVisible(state == ConfirmUserByPhoneCallScreen.State.Error)
        completedView.setVisible(state == ConfirmUserByPhoneCallScreen.State.Completed)
    }

    fun handleBack() {
        // Confirms leaving. "No" just closes the dialog, and "yes" sends the user to sign-in.
        AlertDialog.Builder(activity)
            .setMessage(R.string.cancel_registration_message)
            .setNegativeButton(android.R.string.no, null)
            .setPositiveButton(android.R.string.yes) { _, _ -> router.signIn() }
            .show()
    }
}
