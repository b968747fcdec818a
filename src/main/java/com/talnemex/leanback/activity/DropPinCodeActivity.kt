package com.talnemex.leanback.activity

import com.talnemex.leanback.R
import com.talnemex.v3.presenter.DropPinCodePresenter
import com.talnemex.v3.view.DropPinCodeView

class DropPinCodeActivity : MvpLeanbackActivity<DropPinCodePresenter, DropPinCodeView>() {
    /**
     * Reuses the pin-and-password layout of ChangePinCodeActivity, so the view ids match.
     */
    override fun getLayoutRes(): Int = R.layout.activity_with_pin_and_password

    override fun createView() = DropPinCodeView(
            pin = findViewById(R.id.pinLayout),
            password = findViewById(R.id.passwordLayout),
            passwordError = findViewById(R.id.passwordError),
            passwordInput = findViewById(R.id.password),
            topActivity = this,
            loadingLayout = findViewById(R.id.loadingLayout),
            passwordHint = findViewById(R.id.passwordInputDescription)
    )

    override fun onBackPressed() {
        // The presenter may consume back. With no presenter, or a false result, the default back
        // runs.
        if (mvpPresenter?.handleBackButton() != true) {
            super.onBackPressed()
        }
    }

    override fun createPresenter() = DropPinCodePresenter()
}
