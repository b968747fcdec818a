/*
 * Runs the reset-password screen that confirms by phone call. It shows the configured number,
 * opens the dialer on request, and waits on an interactor for the reset call. Success moves to
 * password input and failure shows the Error state. The last state is kept across attachments so a
 * returning view is restored.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.contract.ResetPasswordConfirmByPhoneCallScreen
import com.talnemex.v3.interactors.phoneCall.WaitUntilApiResetPhoneCallInteractor

class ResetPasswordConfirmByPhoneCallScreenPresenter(private val phone: String) : MvpPresenter<ResetPasswordConfirmByPhoneCallScreen.View>(), ResetPasswordConfirmByPhoneCallScreen.Presenter {
    private val phoneToCall = ConfigManager.getInstance().config.resetConfirmation.confirmationPhoneNumber
    private val resetPhoneCall = WaitUntilApiResetPhoneCallInteractor(phone)
    private var lastState = ResetPasswordConfirmByPhoneCallScreen.State.Idle

    override fun onViewAttached() {
        // This is rendered before the wait task restarts, so a re-attached view shows the Idle,
        // Loading or Error state it last had.
        view?.showState(lastState, phoneToCall)
        runWhileViewAttached(resetPhoneCall.toTask(onError = {
            lastState = ResetPasswordConfirmByPhoneCallScreen.State.Error
            view?.showState(lastState, phoneToCall)
        }, onSuccess = {
            view?.goToPasswordInput(phone)
        }))

        super.onViewAttached()
    }

    override fun requestPhoneCall() {
        view?.goToPhoneDialer(phoneToCall)
        // The screen moves to Loading after the dialer is opened. Only the wait task's error
        // callback moves it on to Error.
        lastState = ResetPasswordConfirmByPhoneCallScreen.State.Loading
        view?.showState(lastState, phoneToCall)
    }
}
