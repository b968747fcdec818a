/*
 * Shows the create-PIN screen on activity_pin_code, telling the presenter from the intent whether
 * to enable parental control once the PIN is created.
 */
package com.talnemex.leanback.activity

import com.talnemex.leanback.R
import com.talnemex.v3.presenter.CreatePinCodePresenter
import com.talnemex.v3.view.CreatePinCodeView

class CreatePinCodeActivity : MvpLeanbackActivity<CreatePinCodePresenter, CreatePinCodeView>() {
    /**
     * An absent extra reads as false.
     */
    override fun createPresenter() = CreatePinCodePresenter(
            enableParentalControlWhenPinCreated = intent.getBooleanExtra("enable_parental_control", false)
    )

    /**
     * Only the pin input is looked up from activity_pin_code.
     */
    override fun createView() = CreatePinCodeView(
            activity = this,
            pinCodeLayout = findViewById(R.id.pinLayout)
    )

    override fun getLayoutRes() = R.layout.activity_pin_code
}
