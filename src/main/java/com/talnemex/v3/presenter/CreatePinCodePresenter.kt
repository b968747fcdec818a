/*
 * Runs a two-step PIN creation flow: the first entry is stored, then a confirmation entry is
 * compared with it. On a match the creation interactor runs, set up with the parental-control flag
 * from the constructor, and the view closes on success. On a mismatch the stored entry is cleared
 * and the flow restarts.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.CreatePinCode
import com.talnemex.v3.interactors.security.CreatePinCodeInteractor

class CreatePinCodePresenter(
    enableParentalControlWhenPinCreated: Boolean = false
) : MvpPresenter<CreatePinCode.View>(), CreatePinCode.Presenter {

    /**
     * Null while the first step is pending; otherwise holds the first entry. onViewAttached uses
     * it to pick which input to show.
     */
    private var pin: String? = null

    private val create = CreatePinCodeInteractor(enableParentalControlWhenPinCreated)

    override fun onViewAttached() {
        super.onViewAttached()
        if (pin == null) {
            view?.showNewPinInput()
        } else {
            view?.showPinConfirmationInput()
        }
    }

    override fun onPinCodeEntered(pin: String) {
        this.pin = pin
        view?.showPinConfirmationInput()
    }

    override fun onPinConfirmationEntered(pin: String) {
        // On a mismatch the flow returns to the first step. The stored entry is cleared so a
        // reattached view also starts at the first step.
        if (this.pin == pin) {
            // On a creation error the stored PIN is kept, so a reattached view opens the
            // confirmation input.
            view?.showLoading()
            create.toTask(params = pin,
                onError = {
                    view?.showPinCreationError()
                },
                onComplete = {
                    view?.close()
                }).runWhileViewAttached()
        } else {
            this.pin = null
            view?.showNewPinInput()
            view?.showPinCreationError()
        }
    }
}
