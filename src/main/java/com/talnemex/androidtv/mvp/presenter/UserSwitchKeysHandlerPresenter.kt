/*
 * Turns remote-control key releases that carry a profile switch code into a profile switch.
 * RcuInteractor extracts the code, and the switch-by-code interactor then runs through the child
 * PIN validator. When the result reports a switch, the key blinks and the router shows the main
 * page labelled with the new profile's name; otherwise it routes to profile creation for that
 * code.
 */
package com.talnemex.androidtv.mvp.presenter

import android.view.KeyEvent
import com.talnemex.androidtv.mvp.contracts.UserSwitchKeysHandler
import com.talnemex.leanback.utils.RcuInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.profile.SwitchProfileByCodeInteractor
import com.talnemex.v3.presenter.PinCodeValidatorPresenter

class UserSwitchKeysHandlerPresenter : MvpPresenter<UserSwitchKeysHandler.View>(),
    UserSwitchKeysHandler.Presenter {

    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { pinCodeValidatorView }
    private val switchProfile = SwitchProfileByCodeInteractor()
    private val getMainPage = GetMainPageInteractor()

    /**
     * handle user switch for the event
     * @return true if event was handled
     */
    fun handleUserSwitch(event: KeyEvent): Boolean {
        // Only the key release is handled, so the key-down of the same press returns false and is
        // not consumed.
        if (event.action != KeyEvent.ACTION_UP) {
            return false
        }

        // A null code means this key does not switch profiles, and the event is left for others.
        val profileCode = RcuInteractor.getProfileSwitchCode(event)
        if (profileCode != null) {
            pinCodeValidator.interactWithPinValidationIfNeeded(
                switchProfile,
                profileCode,
                onSuccess = { result ->
                if (result.profileSwitched) {
                    RcuInteractor.blink(event)
                    // The main page is fetched only while the view stays attached, and the route
                    // gets the switched profile's name, or null if there is no current profile.
                    runWhileViewAttached(getMainPage.toTask { mainPage ->
                        view?.router?.showPage(mainPage, result.currentProfile?.name)
                    })
                } else {
                    // go to profile creation for empty profile
                    view?.router?.showProfileCreation(profileCode)
                }
            })
            // Returns true as soon as the switch is started, before its asynchronous result
            // arrives.
            return true
        }
        return false
    }
}
