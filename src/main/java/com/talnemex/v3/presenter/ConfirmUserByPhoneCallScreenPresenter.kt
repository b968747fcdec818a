/*
 * Drives phone verification by an outgoing call. requestPhoneCall opens the dialer for phoneToCall
 * and shows Loading, while each view attachment starts waiting for the API to confirm the call. An
 * error there shows Error. Success signs in with the stored phone and password, and either outcome
 * of that sign-in leads to the Completed state and a delayed redirect.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiClient
import com.talnemex.features.auth.AuthManager
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contract.ConfirmUserByPhoneCallScreen
import com.talnemex.v3.interactors.phoneCall.WaitUntilApiConfirmPhoneCallInteractor
import com.talnemex.v3.interactors.utils.DelayInteractor
import java.util.concurrent.TimeUnit

class ConfirmUserByPhoneCallScreenPresenter(
        private val phone: String,
        private val password: String,
        private val phoneToCall: String)
    : MvpPresenter<ConfirmUserByPhoneCallScreen.View>(), ConfirmUserByPhoneCallScreen.Presenter {

    /**
     * Kept in the presenter so the state outlives a detached view; onViewAttached shows it again
     * before restarting the wait.
     */
    private var lastState: ConfirmUserByPhoneCallScreen.State = ConfirmUserByPhoneCallScreen.State.Idle
    private val finalDelay = DelayInteractor(5, TimeUnit.SECONDS)
    private val confirmPhoneCall = WaitUntilApiConfirmPhoneCallInteractor(phone)

    override fun requestPhoneCall() {
        view?.goToPhoneDialer(phoneToCall)
        lastState = ConfirmUserByPhoneCallScreen.State.Loading
        view?.showState(lastState, phoneToCall)
    }

    override fun onViewAttached() {
        view?.showState(lastState, phoneToCall)
        runWhileViewAttached(confirmPhoneCall.toTask(
                onError = {
                    lastState = ConfirmUserByPhoneCallScreen.State.Error
                    view?.showState(lastState, phoneToCall)
                },
                onSuccess = { onUserConfirmed() }

        ))
        super.onViewAttached()
    }

    // A failed sign-in completes as well; the final step then falls back to the sign-in page
    private fun onUserConfirmed() {
        runWhileViewAttached(AuthManager.signInByPassword(phone, password).toTask(
                onError = { onAuthComplete() },
                onComplete = { onAuthComplete() },
                AuthManager
        ))
    }

    private fun onAuthComplete() {
        lastState = ConfirmUserByPhoneCallScreen.State.Completed
        view?.showState(lastState, phoneToCall)
        // Completed is shown first. After five seconds the token authenticator picks the
        // destination: the main page if a user is authorized, the sign-in page otherwise.
        runWhileViewAttached(finalDelay.toTask(onSuccess = {
            if (ApiClient.getTokenAuthenticator().isUserAuthorized()) {
                view?.goToMainPage()
            } else {
                PageUtil.showSignIn()
            }
        }))

    }
}
