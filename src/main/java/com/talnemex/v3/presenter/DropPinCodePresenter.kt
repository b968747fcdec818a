/*
 * Drives a screen that removes the PIN by PIN, fingerprint or password. passwordMode decides which
 * input is shown and whether the fingerprint stream runs; switchToPasswordInput and
 * handleBackButton flip it. Typed PINs, fingerprint PINs and passwords all go to dropPinInternal,
 * which closes the view on success or maps server errors to messages.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiError
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.DropPinCode
import com.talnemex.v3.interactors.security.DropPinCodeInteractor
import com.talnemex.v3.interactors.security.ObservePinByFingerprintInteractor
import com.talnemex.v3.items.PinOrPassword
import com.talnemex.v3.utils.FingerprintManager

class DropPinCodePresenter : MvpPresenter<DropPinCode.View>(), DropPinCode.Presenter {

    private val dropPin = DropPinCodeInteractor()
    private val getPinByFingerprint = ObservePinByFingerprintInteractor()

    /**
     * Set by switchToPasswordInput and cleared by handleBackButton; onViewAttached reads it to
     * choose the input and whether to start the fingerprint stream.
     */
    private var passwordMode = false

    override fun onViewAttached() {
        super.onViewAttached()

        if (passwordMode) {
            view?.showPasswordInput()
        } else {
            view?.showPinInput()
        }
        // Hidden on every attach; only a fingerprint emission shows it again, and a stream error
        // hides it.
        view?.hideFingerprintLogo()

        if (!passwordMode) {
            // Runs only in PIN mode. A Pin result from the fingerprint stream is submitted at once
            // through dropPin, the same path as a typed PIN, while an Error result only shows its
            // message.
            runWhileViewAttached(
                getPinByFingerprint.toTask(
                    onError = { view?.hideFingerprintLogo() },
                    onNext = {
                        view?.showFingerprintLogo()
                        when (it) {
                            is FingerprintManager.Result.Pin -> dropPin(it.code)
                            is FingerprintManager.Result.Error -> view?.showFingerprintError(it.message)
                        }
                    }
                )
            )
        }
    }

    override fun switchToPasswordInput() {
        passwordMode = true
        view?.showPasswordInput()
        // Stops the fingerprint task started in onViewAttached, the one keyed by the same
        // interactor.
        cancelTask(getPinByFingerprint)
    }

    override fun dropPin(pin: String) {
        dropPinInternal(PinOrPassword(pin))
    }

    override fun dropPinWithPassword(password: String) {
        dropPinInternal(PinOrPassword(password = password))
    }

    /**
     * Returns true when the press was used to go back to PIN input. The fingerprint stream is not
     * restarted here; it next starts on the following attach while in PIN mode.
     */
    override fun handleBackButton(): Boolean {
        return if (passwordMode) {
            passwordMode = false
            view?.showPinInput()
            true
        } else false
    }

    private fun dropPinInternal(params: PinOrPassword) {
        view?.showLoading()
        // On success the view is closed and loading is never hidden. On failure loading is hidden
        // and a message is shown only for the cases below.
        runWhileViewAttached(
            dropPin.toTask(params,
                onError = { error ->
                    view?.hideLoading()
                    if (error is ApiError) {
                        // Checked in order, so the first match wins. An ApiError matching none of
                        // them, or any error that is not an ApiError, only hides loading.
                        if (error.hasError("invalid_password")) {
                            view?.showWrongPasswordError()
                        } else if (error.hasError("invalid_current_pin")) {
                            view?.showWrongPinError()
                        } else if (error.hasStatus(429)) {
                            view?.showToManyRequestsError()
                        }
                    }
                },
                onComplete = {
                    view?.close()
                }
            )
        )
    }
}
