/*
 * Runs the drop-PIN screen on the same pin-and-password layout as the change-PIN screen, handing
 * its view the pin and password inputs, error text, hint and loading layout.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.R
import com.talnemex.v3.presenter.DropPinCodePresenter
import com.talnemex.v3.view.DropPinCodeView

class DropPinCodeActivity : MvpLeanbackActivity<DropPinCodePresenter, DropPinCodeView>() {
    override fun getLayoutRes(): Int = R.layout.activity_pin_and_password

    override fun createView() = DropPinCodeView(
            pinInputLayout = findViewById(R.id.pinLayout),
            passwordInputLayout = findViewById(R.id.passwordLayout),
            passwordErrorView = findViewById(R.id.passwordError),
            passwordInputView = findViewById(R.id.password),
            activity = this,
            loadingLayout = findViewById(R.id.loadingLayout),
            passwordInputDescription = findViewById(R.id.passwordInputDescription)
    )

    /**
     * The presenter gets back first; a null presenter or any result other than true falls through
     * to the default back handling.
     */
    override fun onBackPressed() {
        if (mvpPresenter?.handleBackButton() != true) {
            super.onBackPressed()
        }
    }

    override fun createPresenter() = DropPinCodePresenter()
}
