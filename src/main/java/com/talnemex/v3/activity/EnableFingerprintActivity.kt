/*
 * Screen that takes the user's PIN to enable fingerprint unlock, reusing the PIN code layout with
 * a loading indicator; the presenter takes no arguments, so nothing is read from the intent.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.EnableFingerprint
import com.talnemex.v3.presenter.EnableFingerprintPresenter
import com.talnemex.v3.view.EnableFingerprintView

class EnableFingerprintActivity : MvpActivity<EnableFingerprintPresenter, EnableFingerprint.View>() {
    override fun createMvpPresenter() = EnableFingerprintPresenter()

    override fun createMvpView(): EnableFingerprint.View {
        setContentView(R.layout.activity_pin_code)
        return EnableFingerprintView(this, findViewById(R.id.loadingIndicator), findViewById(R.id.pinLayout))
    }
}
