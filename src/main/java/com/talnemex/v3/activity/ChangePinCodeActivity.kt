/*
 * Screen for changing the PIN. It inflates the shared PIN and password layout and hands its views
 * to ChangePinCodeView. Back presses go to the presenter first.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChangePinCode
import com.talnemex.v3.presenter.ChangePinCodePresenter
import com.talnemex.v3.view.ChangePinCodeView

class ChangePinCodeActivity : MvpActivity<ChangePinCodePresenter, ChangePinCode.View>() {
    // RouterImpl.changePin sets "start_with_password"; SecurityPresenter starts with the old PIN.
    override fun createMvpPresenter() = ChangePinCodePresenter(intent.getBooleanExtra("start_with_password", false))

    /**
     * The layout must be set before the findViewById calls below, or they find nothing.
     */
    override fun createMvpView(): ChangePinCode.View {
        setContentView(R.layout.activity_pin_and_password)
        return ChangePinCodeView(
            pin = findViewById(R.id.pinLayout),
            password = findViewById(R.id.passwordLayout),
            passwordError = findViewById(R.id.passwordError),
            passwordInput = findViewById(R.id.password),
            topActivity = this,
            loadingLayout = findViewById(R.id.loadingLayout),
            passwordHint = findViewById(R.id.passwordInputDescription)
        )
    }

    override fun onBackPressed() {
        // The default back action, closing the screen, runs only if the presenter is absent or
        // returns anything but true.
        if (mvpPresenter?.handleBack() != true) super.onBackPressed()
    }
}
