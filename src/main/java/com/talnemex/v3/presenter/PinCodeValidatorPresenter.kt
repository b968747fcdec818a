/*
 * validatePin stores the caller's action and opens the input. onPinCodeEntered checks the PIN with
 * the server and, when it is valid, takes the action out, hides the input and runs it. Closing the
 * input or choosing to change the PIN drops the stored action. The other two entry points first
 * decide whether a PIN is needed at all.
 */
package com.talnemex.v3.presenter

import com.talnemex.app.Page
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.interactors.security.ValidatePinCodeInteractor
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation

/**
 * Asks for the PIN and runs the guarded action only after the server accepted it. Closing the
 * input drops the pending action.
 */
class PinCodeValidatorPresenter : MvpPresenter<PinCodeValidator.View>(), PinCodeValidator.Presenter {
    private val validatePinCode = ValidatePinCodeInteractor()
    /**
     * Only one action can be pending: a new validatePin replaces an earlier one that has not run
     * yet.
     */
    private var onPinValid: (() -> Unit)? = null

    fun validatePin(onSuccess: () -> Unit) {
        onPinValid = onSuccess
        view?.showPinCodeInput()
    }

    fun validatePinIfRequiredForSecurity(onSucceed: () -> Unit) {
        // When no PIN is required, the action runs at once and the input is never shown.
        runWhileViewAttached(PinVerificationManager.isPinCheckRequiredForSecurity().toTask(onSuccess = { required ->
            if (required) validatePin(onSucceed) else onSucceed()
        }))
    }

    /**
     * Runs the interactor; when it answers that a PIN is required, asks for it and runs the
     * interactor again with the PIN marked as validated.
     */
    @Suppress("UNCHECKED_CAST")
    fun <Result, Params> interactWithPinValidationIfNeeded(
        interactor: SingleInteractor<MayRequirePinValidation<Result>, MayRequirePinParams<Params>>,
        params: Params,
        onSuccess: (Result) -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) {
        // run(true) is reached only from the PIN callback. If the interactor still answers
        // pinRequired after that, neither callback is called.
        fun run(pinValidated: Boolean) {
            runWhileViewAttached(interactor.toTask(MayRequirePinParams(params, pinValidated), onError) {
                if (!it.pinRequired) onSuccess(it.result as Result)
                else if (!pinValidated) validatePin { run(true) }
            })
        }
        run(false)
    }

    override fun onPinCodeEntered(pin: String) {
        view?.showLoading()
        runWhileViewAttached(validatePinCode.toTask(pin, { view?.showCodeVerificationError() }) { valid ->
            if (valid) {
                // The action is taken out before the input is hidden, so an onInputHidden caused
                // by hiding cannot drop it, and it runs only once.
                val action = onPinValid
                onPinValid = null
                view?.hidePinCodeInput()
                action?.invoke()
            } else {
                view?.showWrongCodeError()
            }
        })
    }

    override fun onInputHidden() {
        onPinValid = null
    }

    override fun changePin() {
        onPinValid = null
        view?.hidePinCodeInput()
        PageManager.getInstance().showPage(Page.CHANGE_PIN)
    }
}
