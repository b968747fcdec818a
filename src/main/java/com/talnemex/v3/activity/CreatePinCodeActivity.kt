/*
 * Opens the PIN creation screen: the presenter is told whether parental control should be switched
 * on, which defaults to false when the extra is absent, and the view drives the PIN pad in the
 * activity_pin_code layout.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CreatePinCode
import com.talnemex.v3.presenter.CreatePinCodePresenter
import com.talnemex.v3.view.CreatePinCodeView

class CreatePinCodeActivity : MvpActivity<CreatePinCodePresenter, CreatePinCode.View>() {
    // RouterImpl.createPin sets "enable_parental_control"; SecurityPresenter opens the page without it.
    override fun createMvpPresenter() = CreatePinCodePresenter(intent.getBooleanExtra("enable_parental_control", false))

    override fun createMvpView(): CreatePinCode.View {
        setContentView(R.layout.activity_pin_code)
        return CreatePinCodeView(this, findViewById(R.id.pinLayout))
    }
}
