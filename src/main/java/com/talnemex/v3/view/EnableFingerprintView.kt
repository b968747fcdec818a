/*
 * Asks for the PIN so the presenter can save it and turn on fingerprint use, and shows wrong-PIN
 * or verification errors in the same layout. Closing and the loading display are delegated to
 * helper implementations.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View

import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CanBeClosed
import com.talnemex.v3.contract.CanIndicateLoading
import com.talnemex.v3.contract.EnableFingerprint

class EnableFingerprintView(activity: Activity, loadingIndicator: View, val pinLayout: PinCodeLayout) : MvpView<EnableFingerprint.Presenter>(), EnableFingerprint.View, CanBeClosed by CanBeClosedImpl(activity), CanIndicateLoading by CanIndicateLoadingImpl(loadingIndicator) {

    init {
        pinLayout.showMessage(resources.getString(R.string.enter_pin_code))
        // Each completed PIN goes straight to the presenter; nothing happens before a presenter is
        // attached.
        pinLayout.setOnInputCompletedListener { presenter?.savePinAndEnableFingerprint(it) }
    }

    override fun showUnknownServerError() {
        pinLayout.showError(resources.getString(R.string.pin_code_verification_error))
    }

    override fun showWrongPinError() {
        pinLayout.showError(resources.getString(R.string.wrong_pin_code))
    }
}
