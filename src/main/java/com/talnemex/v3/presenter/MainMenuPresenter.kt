/*
 * Drives the main menu by rendering the states observed while the view is attached and routing
 * menu actions to navigation. Secure pages and profile editing run their navigation only inside
 * the success callback of the PIN validator child presenter. A profile item runs the switch
 * interactor through that validator. On success, the menu is hidden and the main page is fetched
 * and shown with clean = true.
 */
package com.talnemex.v3.presenter

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.profile.SwitchProfileInteractor
import com.talnemex.v3.items.ObserveMainMenuStateInteractor

class MainMenuPresenter : MvpPresenter<MainMenu.View>(), MainMenu.Presenter {

    private var lastState: MainMenu.State? = null
    private val observeState = ObserveMainMenuStateInteractor()
    private val switchProfile = SwitchProfileInteractor()
    private val getMainPage = GetMainPageInteractor()
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { pinValidator }

    override fun onViewAttached() {
        super.onViewAttached()
        // Subscribes on every attach and is tied to that attachment, so each reattach subscribes
        // again.
        runWhileViewAttached(
            observeState.toTask { state ->
                lastState = state
                view?.renderState(state)
            }
        )
    }

    override fun toggleToProfileSelectionMode() {
        // Changes the mode only in the interactor; the view learns of the new mode through the
        // next observed state.
        observeState.toggleModeProfileSelection()
    }

    override fun onMenuClosed() {
        observeState.switchModeProfileSelectionOff()
    }

    override fun onMenuItemClick(item: MainMenu.Item) {
        when (item) {
            is MainMenu.Item.Page -> {
                // Navigation for a secure page happens only inside onSucceed, so a failed
                // validation leaves the menu open.
                if (item.secure) {
                    pinCodeValidator.validatePinIfRequiredForSecurity(
                        onSucceed = {
                            view?.router?.showPage(item.page)
                            view?.hideMenu()
                        }
                    )
                } else {
                    view?.router?.showPage(item.page)
                    view?.hideMenu()
                }
            }
            is MainMenu.Item.Profile -> {
                // The validator runs switchProfile with item.profile and calls onProfileSwitched
                // only on success.
                pinCodeValidator.interactWithPinValidationIfNeeded(
                    interactor = switchProfile,
                    params = item.profile,
                    onSuccess = { onProfileSwitched() }
                )
            }
        }
    }

    override fun editCurrentProfile() {
        pinCodeValidator.validatePinIfRequiredForSecurity(
            onSucceed = {
                view?.router?.showCurrentProfileEditor()
            }
        )
    }

    override fun signIn() {
        // Tracked before navigating, even when no view is attached.
        AnalyticsManager.trackAuthLoginOnProfile()
        view?.router?.signIn()
    }

    private fun onProfileSwitched() {
        view?.hideMenu()
        getMainPage.toTask {
            // clean = true is passed only on this path, which follows a profile switch.
            view?.router?.showPage(page = it, clean = true)
        }.also {
            runWhileViewAttached(it)
        }
    }
}
