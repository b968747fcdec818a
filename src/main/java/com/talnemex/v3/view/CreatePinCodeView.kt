/*
 * Drives two-step PIN creation. The presenter switches the layout between the new-PIN prompt and
 * the confirmation prompt. A single completion listener sends each entered PIN to the presenter
 * callback that matches the prompt shown last.
 */
package com.talnemex.v3.view

import android.app.Activity

import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.v3.contract.CreatePinCode

class CreatePinCodeView(private val activity: Activity, private val pinCodeLayout: PinCodeLayout) : MvpView<CreatePinCode.Presenter>(), CreatePinCode.View {

    /**
     * The show methods set this flag. It starts false, so input that arrives before any show call
     * goes to onPinCodeEntered.
     */
    private var confirmation = false
    init {
        pinCodeLayout.setOnInputCompletedListener {
            if (confirmation)
                presenter?.onPinConfirmationEntered(it)
            else
                presenter?.onPinCodeEntered(it)
        }
    }

    override fun showNewPinInput() {
        confirmation = false
        pinCodeLayout.showMessage(resources.getString(R.string.create_pin_code))
    }

    override fun showPinConfirmationInput() {
        confirmation = true
        pinCodeLayout.showMessage(resources.getString(R.string.confirm_pin_code))
    }

    override fun showWrongConfirmationError() {
        pinCodeLayout.showError(resources.getString(R.string.wrong_pin_code_confirmation))
    }

    override fun showPinCreationError() {
        pinCodeLayout.showError(resources.getString(R.string.pin_creation_error))
    }

    override fun showLoading() {
        pinCodeLayout.showLoading()
    }

    override fun close() {
        // Nothing is done if the activity is already finishing.
        activity.takeIf { !it.isFinishing }?.finish()
    }

}
