/*
 * Drives the SMS confirmation screen shown after registration: the user types a code, may request
 * a new one, and on success is signed in with the phone and password given to the constructor. A
 * child input presenter holds the code, and each edit re-runs the check that enables the confirm
 * button. A child countdown presenter controls when a resend is allowed, switching the resend
 * control on its start and stop events. Confirmation runs the confirm interactor, then signs in,
 * then loads the main page if the token authenticator reports an authorized user, and otherwise
 * opens sign-in.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiClient
import com.talnemex.api.ApiError
import com.talnemex.api.OfflineError
import com.talnemex.features.auth.AuthManager
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contract.ConfirmUserBySmsScreen
import com.talnemex.v3.interactors.auth.ConfirmUserInteractor
import com.talnemex.v3.interactors.auth.ResendUserConfirmationCodeBySms
import com.talnemex.v3.interactors.pages.GetMainPageInteractor

class ConfirmUserBySmsScreenPresenter(
        private val phone: String,
        private val password: String,
        codeSent: Boolean
) : MvpPresenter<ConfirmUserBySmsScreen.View>(), ConfirmUserBySmsScreen.Presenter {

    companion object {
        private const val CODE_RESEND_INTERVAL_MS = 60000
        private const val CONFIRMATION_CODE_LENGTH = 4
    }

    private val getMainPage = GetMainPageInteractor()
    private val resendConfirmation = ResendUserConfirmationCodeBySms()
    private val confirmUser = ConfirmUserInteractor()

    /**
     * Each text change re-evaluates the confirm button, so it is enabled only while exactly four
     * characters are entered.
     */
    private val codePresenter: TextInputPresenter = bindChildTo(TextInputPresenter(object : TextInputPresenter.OnTextChangedListener {
        override fun onTextChanged() = updateConfirmationButtonAvailability()
    })) { codeView }

    private val resendCodeTimerPresenter = bindChildTo(CountdownTimerPresenter(object : CountdownTimerPresenter.OnTimerListener {
        override fun onTimerStopped() {
            view?.enableResendCode()
        }

        override fun onTimerStarted() {
            view?.disableResendCode()
        }
    })) { sendCodeTimerView }

    /**
     * Only sets the timer offset here, 60 000 ms from now; unlike resendCode, start() is not
     * called.
     */
    init {
        if (codeSent) {
            resendCodeTimerPresenter.setOffsetFromNow(CODE_RESEND_INTERVAL_MS)
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showPhoneToConfirm(phone)
        // The timer listener reaches the view through view?., so a transition that happens with no
        // view attached is lost; the current timer state is therefore re-applied to each newly
        // attached view.
        if (resendCodeTimerPresenter.isStopped) {
            view?.enableResendCode()
        } else {
            view?.disableResendCode()
        }
        updateConfirmationButtonAvailability()
    }

    /**
     * The countdown restarts only after a successful send; after an error the resend control keeps
     * its current state.
     */
    override fun resendCode() {
        resendConfirmation.toTask(phone,
                onError = {
                    view?.showCodeSendingError()
                },
                onComplete = {
                    resendCodeTimerPresenter.setOffsetFromNow(CODE_RESEND_INTERVAL_MS)
                    resendCodeTimerPresenter.start()
                })
                .runWhileViewAttached()
    }

    override fun confirmUser() {
        // Same rule as the button check: for example "123" (length 3) sets the field error and
        // sends no request.
        if (codePresenter.isEmpty() || codePresenter.text.length != CONFIRMATION_CODE_LENGTH) {
            codePresenter.setError(R.string.enter_valid_confirmation_code)
            return
        }
        confirmUser.toTask(
                params = ConfirmUserInteractor.Params(phone, codePresenter.text),
                onError = { err ->
                    if (err is ApiError && err.hasError("invalid_confirmation_code")) {
                        codePresenter.setError(R.string.invalid_confirmation_code)
                    } else {
                        codePresenter.setError(if (err is OfflineError) R.string.no_internet_connection else R.string.unknown_server_error)
                    }
                },
                onComplete = {
                    onUserConfirmed()
                })
                .runWhileViewAttached()
    }

    override fun backToSignIn() {
        PageUtil.showSignIn()
    }

    override fun cancelRegistration() {
        view?.showCancelRegistrationDialog()
    }

    private fun updateConfirmationButtonAvailability() {
        if (codePresenter.isEmpty() || codePresenter.text.length != CONFIRMATION_CODE_LENGTH) {
            view?.disableConfirmationButton()
        } else {
            view?.enableConfirmationButton()
        }
    }

    /**
     * Error and success both lead to onAuthComplete, which decides by the authenticator's state
     * rather than by the sign-in outcome; runWhilePresenterAlive lets sign-in finish even if the
     * view detaches.
     */
    private fun onUserConfirmed() {
        AuthManager.signInByPassword(phone, password)
                .toTask(onError = { onAuthComplete() },
                        onComplete = { onAuthComplete() },
                        key = AuthManager)
                .runWhilePresenterAlive()
    }

    /**
     * The main page is loaded only while a view is attached, because the result is delivered to
     * it.
     */
    private fun onAuthComplete() {
        if (ApiClient.getTokenAuthenticator().isUserAuthorized()) {
            getMainPage.toTask { page ->
                view?.goToMainPage(page)
            }.runWhileViewAttached()
        } else {
            PageUtil.showSignIn()
        }
    }

}
