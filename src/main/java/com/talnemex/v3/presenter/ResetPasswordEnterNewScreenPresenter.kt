/*
 * Stores the password as the user types it and, on submit, checks its length against a minimum
 * read from resources before sending it through an interactor chosen at construction. Request
 * errors become messages on the view. Success sends the view to sign-in with the same phone.
 * setNewPassword only sees text passed to onPasswordChanged; before that the stored password is
 * empty.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiError
import com.talnemex.api.OfflineError
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ResetPasswordEnterNewScreen
import com.talnemex.v3.interactors.utils.SetNewPasswordInteractor
import com.talnemex.v3.interactors.utils.SetNewPasswordWithoutConfirmationInteractor

class ResetPasswordEnterNewScreenPresenter(
    private val phone: String,
    code: String?
) : MvpPresenter<ResetPasswordEnterNewScreen.View>(), ResetPasswordEnterNewScreen.Presenter {
    private val minPasswordLength = resources.getInteger(R.integer.password_min_length)
    /**
     * Chosen once: a non-null code selects the interactor built with phone and code, and null
     * selects the one built with the phone alone.
     */
    private val resetPasswordInteractor: CompletableInteractor<String> = if (code != null) {
        SetNewPasswordInteractor(phone, code)
    } else {
        SetNewPasswordWithoutConfirmationInteractor(phone)
    }
    private var newPassword: String = ""

    override fun onPasswordChanged(password: String) {
        this.newPassword = password
    }

    override fun setNewPassword() {
        if (newPassword.isValidPassword()) {
            runWhileViewAttached(resetPasswordInteractor.toTask(newPassword,
            onError = {
                if (it is ApiError) {
                    when {
                        // Status 429 is checked before the error name, so a rate-limited response
                        // shows the too-many-tries message even if it also names invalid_password.
                        it.hasStatus(429) -> view?.showErrorRes(R.string.too_many_tries)
                        it.hasError("invalid_password") -> view?.showErrorRes(R.string.write_valid_password)
                        else -> view?.showErrorRes(R.string.unknown_server_error)
                    }
                } else if (it is OfflineError) {
                    // Other error types show no message.
                    view?.showErrorRes(R.string.no_internet_connection)
                }
            },
            onComplete = {
                view?.goToSignIn(phone)
            }))
        } else {
            view?.showErrorRes(R.string.write_valid_password)
        }
    }

    /**
     * Null counts as length 0; with a minimum of 6, "abc12" (5) fails and "abc123" (6) passes.
     */
    private fun String?.isValidPassword(): Boolean = (this?.length ?: 0) >= minPasswordLength
}
