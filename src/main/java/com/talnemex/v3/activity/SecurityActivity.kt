/*
 * Runs the security settings screen, which covers the PIN code, parental control and fingerprint
 * options. The presenter takes no arguments. The view receives each widget it drives from the
 * security layout, together with the activity's fragment manager, so all view wiring happens in
 * createMvpView.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.Security
import com.talnemex.v3.presenter.SecurityPresenter
import com.talnemex.v3.view.SecurityView

class SecurityActivity : MvpActivity<SecurityPresenter, Security.View>() {
    override fun createMvpPresenter() = SecurityPresenter()

    override fun createMvpView(): Security.View {
        setContentView(R.layout.activity_security)

        // setContentView has to run before these lookups, or findViewById would find none of the
        // layout's widgets.
        return SecurityView(findViewById(R.id.loadingIndicator),
                            findViewById(R.id.noInternetStub),
                            findViewById(R.id.contentLayout),
                            findViewById(R.id.pinCodeSwitch),
                            findViewById(R.id.changePin),
                            findViewById(R.id.parentalControlTitle),
                            findViewById(R.id.parentalControlLayout),
                            findViewById(R.id.parentalControlSwitch),
                            findViewById(R.id.fingerprintLayout),
                            findViewById(R.id.fingerprintSwitch),
                            findViewById(R.id.fingerprintTitle),
                            supportFragmentManager
        )
    }
}
