/*
 * Screen where a user is confirmed by phone call. The presenter gets the user's phone and password
 * from intent extras, plus the number to call from the app config. The view gets the phone, error,
 * completion, loading and cancel-overlay widgets. Back presses are routed to the view first.
 */
package com.talnemex.androidtv.activity

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.ConfirmUserByPhoneCallScreenView
import com.talnemex.leanback.R
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ConfirmUserByPhoneCallScreenPresenter

class ConfirmUserByPhoneCallScreenActivity : MvpActivity<ConfirmUserByPhoneCallScreenPresenter, ConfirmUserByPhoneCallScreenView>() {

    override fun createMvpView(): ConfirmUserByPhoneCallScreenView {
        setContentView(R.layout.activity_confirm_user_call)

        val phone: TextView = findViewById(R.id.phone)
        val error: TextView = findViewById(R.id.error)
        val completed: TextView = findViewById(R.id.completed)
        val loadingLayout: LinearLayout = findViewById(R.id.loadingLayout)
        val cancelOverlayLayout = findViewById<LinearLayout>(R.id.cancelOverlayLayout)
        val cancelOverlayYesButton = findViewById<Button>(R.id.yesCancelOverlayButton)
        val cancelOverlayNoButton = findViewById<Button>(R.id.noCancelOverlayButton)

        return ConfirmUserByPhoneCallScreenView(
            phoneView = phone,
            errorView = error,
            completedView = completed,
            loadingView = loadingLayout,
            cancelOverlayView = cancelOverlayLayout,
            cancelOverlayYes = cancelOverlayYesButton,
            cancelOverlayNo = cancelOverlayNoButton,
            router = RouterImpl(this)
        )
    }

    override fun createMvpPresenter(): ConfirmUserByPhoneCallScreenPresenter {
        // Both extras are required; a missing extras bundle or key makes !! throw while the
        // presenter is being created.
        val phone: String = intent.extras?.getString("phone")!!
        val password: String = intent.extras?.getString("password")!!
        val phoneForCall = ConfigManager.getInstance().config.registrationConfirmation.confirmationPhoneNumber

        return ConfirmUserByPhoneCallScreenPresenter(phone, password, phoneForCall)
    }

    override fun onBackPressed() {
        // The value is copied to a local so the null check and the call use the same value. Back
        // goes to the view's handleBack whenever a view exists; the superclass handling runs only
        // when no view has been created.
        val view = mvpView
        if (view != null) {
            view.handleBack()
        } else {
            super.onBackPressed()
        }
    }
}
