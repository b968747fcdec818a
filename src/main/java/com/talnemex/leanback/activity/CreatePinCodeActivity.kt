package com.talnemex.leanback.activity

import com.talnemex.leanback.R
import com.talnemex.v3.presenter.CreatePinCodePresenter
import com.talnemex.v3.view.CreatePinCodeView

class CreatePinCodeActivity : MvpLeanbackActivity<CreatePinCodePresenter, CreatePinCodeView>() {
    /**
     * The parental control flag comes from the "enable_parental_control" extra and is false when
     * absent.
     */
    override fun createPresenter() = CreatePinCodePresenter(
            enableParentalControl = intent.getBooleanExtra("enable_parental_control", false)
    )

    /**
     * Only the pin input is looked up from activity_create_pin_code.
     */
    override fun createView() = CreatePinCodeView(
            topActivity = this,
            pinLayout = findViewById(R.id.pinInput)
    )

    override fun getLayoutRes() = R.layout.activity_create_pin_code
}
