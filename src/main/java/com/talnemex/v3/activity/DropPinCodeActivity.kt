package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.DropPinCode
import com.talnemex.v3.presenter.DropPinCodePresenter
import com.talnemex.v3.view.DropPinCodeView

class DropPinCodeActivity : MvpActivity<DropPinCodePresenter, DropPinCode.View>() {
    override fun createMvpPresenter() = DropPinCodePresenter()

    override fun createMvpView(): DropPinCode.View {
        // Same layout as ChangePinCodeActivity: a PIN pad, and a password form shown instead of it.
        setContentView(R.layout.activity_pin_and_password)
        return DropPinCodeView(
            pinInputLayout = findViewById(R.id.pinLayout),
            passwordInputLayout = findViewById(R.id.passwordLayout),
            passwordErrorView = findViewById(R.id.passwordError),
            passwordInputView = findViewById(R.id.password),
            activity = this,
            loadingLayout = findViewById(R.id.loadingLayout),
            completePasswordButton = findViewById(R.id.passwordDone),
            passwordInputDescription = findViewById(R.id.passwordInputDescription)
        )
    }

    override fun onBackPressed() {
        // The presenter goes back from the password form to the PIN pad first.
        if (mvpPresenter?.handleBackButton() != true) super.onBackPressed()
    }
}
