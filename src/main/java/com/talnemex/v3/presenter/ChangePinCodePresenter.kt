/*
 * Runs a multi-step PIN change: the user proves identity with the old PIN or the account password,
 * enters a new PIN, then confirms it before ChangePinInteractor is called. currentStage says which
 * input is shown, and switchStage is the single way to move between stages; it clears the value
 * that belongs to the stage being entered. While the old-PIN stage is shown, a fingerprint task
 * can supply the old PIN, and leaving that stage cancels the task. handleBack walks the stages in
 * reverse and returns false when there is no earlier stage.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiError
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ChangePinCode
import com.talnemex.v3.interactors.security.ChangePinInteractor
import com.talnemex.v3.interactors.security.ObservePinByFingerprintInteractor
import com.talnemex.v3.items.ChangePinParams
import com.talnemex.v3.utils.FingerprintManager

class ChangePinCodePresenter(private val startWithPassword: Boolean) : MvpPresenter<ChangePinCode.View>(), ChangePinCode.Presenter {
    private val changePin = ChangePinInteractor()
    private val getPinByFingerprint = ObservePinByFingerprintInteractor()
    private var oldPin: String? = null
    private var password: String? = null
    private var newPin: String? = null
    /**
     * startWithPassword fixes the first stage and also limits how far back navigation can go.
     */
    private var currentStage = if (startWithPassword) ChangePinCode.InputStage.PASSWORD else ChangePinCode.InputStage.OLD_PIN

    override fun onViewAttached() {
        super.onViewAttached()
        showInputInternal(currentStage)
    }

    override fun oldPinEntered(pin: String) {
        oldPin = pin
        switchStage(ChangePinCode.InputStage.NEW_PIN)
    }

    override fun passwordEntered(password: String) {
        this.password = password
        switchStage(ChangePinCode.InputStage.NEW_PIN)
    }

    override fun newPinEntered(pin: String) {
        newPin = pin
        switchStage(ChangePinCode.InputStage.NEW_PIN_CONFIRMATION)
    }

    override fun newPinConfirmationEntered(pin: String) {
        // On a mismatch, such as "1234" against "1243", the confirmation stage is shown again with
        // WRONG_DATA; newPin is kept because switching to NEW_PIN_CONFIRMATION clears nothing.
        if (pin == newPin) {
            view?.showLoading()
            // Both oldPin and password are passed; the one the user did not enter is null, which
            // switchToPasswordMode ensures for oldPin.
            runWhilePresenterAlive(changePin.toTask(ChangePinParams(oldPin, password, pin),
                    onError = {
                        doWhenViewReady { hideLoading() }
                        if (it is ApiError) {
                            // Errors that are not ApiError only hide the loading indicator and
                            // leave the stage unchanged.
                            when {
                                it.hasError("invalid_current_pin") -> switchStage(ChangePinCode.InputStage.OLD_PIN, ChangePinCode.Error.WRONG_DATA)
                                it.hasError("invalid_password") -> switchStage(ChangePinCode.InputStage.PASSWORD, ChangePinCode.Error.WRONG_DATA)
                                else -> switchStage(if (password != null) ChangePinCode.InputStage.PASSWORD else ChangePinCode.InputStage.OLD_PIN, ChangePinCode.Error.UNKNOWN_SERVER_ERROR)
                            }
                        }
                    },
                    onComplete = {
                        doWhenViewReady { close() }
                    }))
        } else {
            switchStage(ChangePinCode.InputStage.NEW_PIN_CONFIRMATION, ChangePinCode.Error.WRONG_DATA)
        }
    }

    override fun switchToPasswordMode() {
        // Clearing oldPin keeps a PIN typed earlier from being sent together with the password.
        oldPin = null
        switchStage(ChangePinCode.InputStage.PASSWORD)
    }

    override fun handleBack(): Boolean {
        val back = when (currentStage) {
            ChangePinCode.InputStage.NEW_PIN_CONFIRMATION -> ChangePinCode.InputStage.NEW_PIN
            // From NEW_PIN, back goes to the password stage if a password was used, otherwise to
            // OLD_PIN, unless the flow started with the password.
            ChangePinCode.InputStage.NEW_PIN -> when {
                password != null -> ChangePinCode.InputStage.PASSWORD
                !startWithPassword -> ChangePinCode.InputStage.OLD_PIN
                else -> null
            }
            // Example: starting on OLD_PIN and switching to password mode, back from PASSWORD
            // returns to OLD_PIN; if the flow started with the password, it returns false instead.
            ChangePinCode.InputStage.PASSWORD -> if (!startWithPassword) ChangePinCode.InputStage.OLD_PIN else null
            else -> null
        }
        if (back != null)
            switchStage(back)
        return back != null
    }

    private fun switchStage(stage: ChangePinCode.InputStage, error: ChangePinCode.Error? = null) {
        // Entering a stage discards its previous value, so going back to NEW_PIN requires the PIN
        // to be typed again.
        when (stage) {
            ChangePinCode.InputStage.OLD_PIN -> oldPin = null
            ChangePinCode.InputStage.NEW_PIN -> newPin = null
            ChangePinCode.InputStage.PASSWORD -> password = null
            else -> {
            }
        }
        currentStage = stage
        showInputInternal(stage, error)
    }

    private fun showInputInternal(stage: ChangePinCode.InputStage, error: ChangePinCode.Error? = null) {
        // The fingerprint logo is hidden on every stage change and shown again only when the
        // fingerprint task emits.
        view?.hideFingerprintLogo()
        view?.showInput(stage, error)
        if (stage == ChangePinCode.InputStage.OLD_PIN) {
            runWhileViewAttached(getPinByFingerprint.toTask(
                    onError = {
                        view?.hideFingerprintLogo()
                    },
                    onNext = {
                        view?.showFingerprintLogo()
                        if (it is FingerprintManager.Result.Pin) {
                            // A fingerprint-supplied PIN goes through the same path as a typed one
                            // and moves straight to NEW_PIN.
                            oldPinEntered(it.code)
                        } else if (it is FingerprintManager.Result.Error) {
                            view?.showFingerprintError(it.message)
                        }
                    }))
        } else {
            // Stages other than OLD_PIN stop the fingerprint task so it can't fill in the old PIN
            // later.
            cancelTask(getPinByFingerprint)
        }

    }

}
