/*
 * Drives the security settings screen: it watches security status, shows each state and navigates
 * to PIN, fingerprint or parental control flows. While the view is attached, a status observation
 * keeps lastState fresh, and every action reads that cached state as a guard. Parental control
 * changes go through the PIN validator child presenter rather than directly through the
 * interactor.
 */
package com.talnemex.v3.presenter

import com.talnemex.app.Page
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.contract.Security
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.interactors.security.ChangeParentalControlInteractor
import com.talnemex.v3.interactors.security.DisableFingerprintInteractor
import com.talnemex.v3.interactors.security.ObserveSecurityStatusInteractor
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.SecurityStatus

class SecurityPresenter : MvpPresenter<Security.View>(), Security.Presenter {
    /**
     * Null until the first emission; every guard below compares with true or false, so each action
     * is a no-op before then.
     */
    private var lastState: ScreenState<SecurityStatus>? = null

    /**
     * The child uses the view returned by PinCodeValidatorViewGetter, the security view's
     * pinCodeValidatorView.
     */
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter(), PinCodeValidatorViewGetter)

    private val changeParentalControl = ChangeParentalControlInteractor()
    private val disableFingerprint = DisableFingerprintInteractor()

    private val observeStatus = ObserveScreenStateInteractor(ObserveSecurityStatusInteractor())

    override fun onViewAttached() {
        super.onViewAttached()
        // Re-shows the cached state at once on reattach, before the observation emits again.
        lastState?.let { state -> view?.showState(state) }
        // Each emission updates the cache first, so the guards see the same state the view shows.
        runWhileViewAttached(observeStatus.toTask { state ->
            lastState = state
            view?.showState(state)
        })
    }

    override fun changePin() {
        if (lastState?.content?.pinEnabled == true) {
            PageManager.getInstance().showPage(Page.CHANGE_PIN)
        }
    }

    override fun enablePin() {
        if (lastState?.content?.pinEnabled == false) {
            PageManager.getInstance().showPage(Page.CREATE_PIN)
        }
    }

    override fun disablePin() {
        if (lastState?.content?.pinEnabled == true) {
            PageManager.getInstance().showPage(Page.DROP_PIN)
        }
    }

    /**
     * The argument is the current value required: enabling acts only when parental control is now
     * off.
     */
    override fun enableParentalControl() = toggleParentalControl(false)

    override fun disableParentalControl() = toggleParentalControl(true)

    override fun enableFingerprint() {
        if (lastState?.content?.fingerprintAvailable == true) {
            PageManager.getInstance().showPage(Page.ENABLE_FINGERPRINT)
        }
    }

    override fun disableFingerprint() {
        if (lastState?.content?.fingerprintAvailable == true) {
            // Disabling runs the interactor directly, with no page, and only while the view is
            // attached.
            runWhileViewAttached(disableFingerprint.toTask())
        }
    }

    private fun toggleParentalControl(toggleFrom: Boolean) {
        // A null content gives null from let, which is not true, so nothing happens.
        if (lastState?.content?.let { it.parentalControlEnabled == toggleFrom } == true) {
            // Passes the target value !toggleFrom, a callback that re-renders the cached state,
            // and the failure handler.
            pinCodeValidator.interactWithPinValidationIfNeeded(
                changeParentalControl,
                !toggleFrom,
                { lastState?.let { view?.showState(it) } },
                ToggleParentalControlFailureHandler
            )
        }
    }
}
