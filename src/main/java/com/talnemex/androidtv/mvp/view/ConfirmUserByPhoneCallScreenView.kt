/*
 * Shows the phone confirmation screen and a cancel overlay. The presenter calls showState and
 * goToMainPage, while the back key toggles the overlay against the loading view. Choosing yes on
 * the overlay goes to sign-in, and choosing no hides the overlay again.
 */
package com.talnemex.androidtv.mvp.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.getVisible
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ConfirmUserByPhoneCallScreen
import com.talnemex.v3.navigation.Router

class ConfirmUserByPhoneCallScreenView(
    private val phoneView: TextView,
    private val errorView: View,
    private val completedView: View,
    private val loadingView: View,
    private val cancelOverlayView: View,
    cancelOverlayYes: Button,
    cancelOverlayNo: Button,
    private val router: Router
) : MvpView<ConfirmUserByPhoneCallScreen.Presenter>(), ConfirmUserByPhoneCallScreen.View {
    init {
        cancelOverlayYes.setOnClickListener { router.signIn() }
        cancelOverlayNo.setOnClickListener { setCancelationDialogVisibility(false) }
    }

    /**
     * The overlay and the loading view are always shown in opposite states.
     */
    private fun setCancelationDialogVisibility(visible: Boolean) {
        cancelOverlayView.setVisible(visible)
        loadingView.setVisible(!visible)
    }

    override fun goToPhoneDialer(phone: String) {
    }

    override fun goToMainPage() {
        router.resumeMain()
    }

    override fun showState(state: ConfirmUserByPhoneCallScreen.State, phone: String) {
        phoneView.text = phone
        // Any state other than Error or Completed hides both views and leaves the loading view as
        // it was.
        errorView.setVisible(state == ConfirmUserByPhoneCallScreen.State.Error)
        completedView.setVisible(state == ConfirmUserByPhoneCallScreen.State.Completed)
    }

    fun handleBack() {
        // Back while loading is visible opens the overlay. Back while the overlay hides loading
        // closes the overlay and brings loading back.
        setCancelationDialogVisibility(loadingView.getVisible())
    }

}
