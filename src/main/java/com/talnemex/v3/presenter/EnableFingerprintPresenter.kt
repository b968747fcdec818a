/*
 * Enables fingerprint unlock in two chained steps: the PIN is first validated, and only a valid
 * PIN is saved with fingerprint. Loading stays visible from the start until one of the end paths
 * hides it.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.EnableFingerprint
import com.talnemex.v3.interactors.security.SavePinWithFingerprintInteractor
import com.talnemex.v3.interactors.security.ValidatePinCodeInteractor

class EnableFingerprintPresenter : MvpPresenter<EnableFingerprint.View>(), EnableFingerprint.Presenter {

    internal val savePin = SavePinWithFingerprintInteractor()
    private val validatePin = ValidatePinCodeInteractor()

    override fun savePinAndEnableFingerprint(pin: String) {
        view?.showLoading()
        runWhileViewAttached(
            validatePin.toTask(pin,
                onError = {
                    showServerError()
                },
                onSuccess = {
                    if (isActive) {
                        // it is the validation result. True chains the save task and false shows
                        // the wrong-PIN error. Nothing runs if the presenter is no longer active.
                        if (it) {
                            // On success the only visible effect is hiding loading; a failed save
                            // shows the generic server error.
                            runWhileViewAttached(
                                savePin.toTask(pin,
                                    onError = { showServerError() },
                                    onComplete = { view?.hideLoading() }
                                )
                            )
                        } else {
                            showWrongPin()
                        }
                    }
                })
        )
    }

    /**
     * The two failure endings, each showing its message and then hiding loading.
     */
    internal fun showWrongPin() {
        view?.showWrongPinError()
        view?.hideLoading()
    }

    internal fun showServerError() {
        view?.showUnknownServerError()
        view?.hideLoading()
    }
}
