/*
 * Runs the change-PIN screen on the shared pin-and-password layout. The intent decides whether the
 * presenter begins at the password step, and the view is handed the pin and password inputs, error
 * text, hint and loading layout it works with.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.R
import com.talnemex.v3.presenter.ChangePinCodePresenter
import com.talnemex.v3.view.ChangePinCodeView

class ChangePinCodeActivity : MvpLeanbackActivity<ChangePinCodePresenter, ChangePinCodeView>() {
    /**
     * The flag reads as false when the intent lacks "start_with_password".
     */
    override fun createPresenter() = ChangePinCodePresenter(
            startWithPassword = intent.getBooleanExtra("start_with_password", false)
    )

    /**
     * These view ids come from activity_pin_and_password, the same layout DropPinCodeActivity
     * uses.
     */
    override fun createView() =
            ChangePinCodeView(
                    pin = findViewById(R.id.pinLayout),
                    password = findViewById(R.id.passwordLayout),
                    passwordError = findViewById(R.id.passwordError),
                    passwordInput = findViewById(R.id.password),
                    topActivity = this,
                    loadingLayout = findViewById(R.id.loadingLayout),
                    passwordHint = findViewById(R.id.passwordInputDescription)
            )

    /**
     * Back goes to the presenter first; only when it does not return true, or there is no
     * presenter, does the default back handling run.
     */
    override fun onBackPressed() {
        if (mvpPresenter?.handleBack() != true)
            super.onBackPressed()
    }

    override fun getLayoutRes() = R.layout.activity_pin_and_password
}
