/*
 * Drives a change-password screen: the presenter keeps the typed old and new passwords, their
 * error messages and a private stage, and turns them into a view state each time something
 * changes. Submitting first checks both fields locally, then switches to Loading and calls
 * ChangePasswordInteractor. A server failure goes back to entry with a message under the
 * old-password field. On success the presenter offers the new credentials to SmartLock, shows the
 * success state and closes the page after the two-second pageCloseDelay.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiError
import com.talnemex.api.OfflineError
import com.talnemex.cache.ProfileCache
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.contract.ChangePassword
import com.talnemex.v3.interactors.security.ChangePasswordInteractor
import com.talnemex.v3.interactors.utils.DelayInteractor
import com.talnemex.v3.utils.SmartLock
import java.util.concurrent.TimeUnit

class ChangePasswordPresenter : MvpPresenter<ChangePassword.View>(), ChangePassword.Presenter {
    private val pageCloseDelay = DelayInteractor(2, TimeUnit.SECONDS)
    private val minPasswordLength = resources.getInteger(R.integer.password_min_length)
    private val smartLock = SmartLock(applicationContext)

    private var oldPassword: String = ""
    private var newPassword: String = ""
    private var currentState = State.Enter
    private var newPasswordError: String? = null
    private var oldPasswordError: String? = null

    override fun onViewAttached() {
        super.onViewAttached()
        // Re-rendering on attach restores the screen from presenter state, and restarting the
        // timer means a view attached after success still closes itself.
        renderState()
        if (currentState == State.PasswordChanged)
            startClosePageTimer()
    }

    override fun onNewPasswordChanged(password: String) {
        // Same-text callbacks are ignored, so they don't clear a shown error or trigger a
        // redundant render.
        if (newPassword != password) {
            newPassword = password
            newPasswordError = null
            renderState()
        }
    }

    override fun onOldPasswordChanged(password: String) {
        if (oldPassword != password) {
            oldPassword = password
            oldPasswordError = null
            renderState()
        }
    }

    private fun renderState() {
        view?.renderState(
                when (currentState) {
                    State.PasswordChanged -> ChangePassword.State.PasswordChanged
                    State.Loading -> ChangePassword.State.Loading
                    else -> {
                        val oldPass = oldPassword
                        val newPass = newPassword
                        val oldPassErr = oldPasswordError
                        val newPassErr = newPasswordError
                        // Only blankness decides whether submit is enabled; length rules are
                        // checked later in validatePasswords, so "abc" enables the button but
                        // fails on submit.
                        val canSubmit = oldPass.isNotBlank() && newPassword.isNotBlank()
                        ChangePassword.State.Enter(newPass, oldPass, canSubmit, newPassErr, oldPassErr)
                    }
                }
        )
    }

    private fun startClosePageTimer() {
        runWhileViewAttached(pageCloseDelay.toTask(onSuccess = {
            view?.closePage()
        }))
    }

    override fun changePassword() {
        if (!validatePasswords()) {
            renderState()
            return
        }

        // Loading is rendered before the request starts, so the entry form is replaced while the
        // call runs.
        currentState = State.Loading
        renderState()

        // Any error returns to Enter, and its message is put under the old-password field only;
        // the new-password error keeps what validatePasswords set, which is null here.
        runWhilePresenterAlive(ChangePasswordInteractor().interact(oldPassword, newPassword).toTask(
                onError = {
                    currentState = State.Enter
                    oldPasswordError = it.getServerError()
                    renderState()
                },
                onComplete = {
                    onPasswordChanged()
                }
        ))
    }

    // Offers the new credentials to Smart Lock, then shows the success state and closes the page
    private fun onPasswordChanged() {
        // A failed Smart Lock save still ends in the success state because the password change
        // itself already completed.
        runWhilePresenterAlive(ProfileCache.getCurrentProfile().flatMap { profile ->
            profile?.phoneFormatted?.let { phone ->
                smartLock.saveCredentials(phone, newPassword, profile.name, profile.avatar?.image?.getImageUrl(512, 512))
            }
        }.toTask(onError = {
            currentState = State.PasswordChanged
            renderState()
            startClosePageTimer()
        }, onSuccess = {
            currentState = State.PasswordChanged
            when (it) {
                is SmartLock.Result.ResolutionRequired -> view?.resolveSmartLockException(it.resolvable)
                else -> {
                    renderState()
                    startClosePageTimer()
                }
            }
        }))
    }

    private fun validatePasswords(): Boolean {
        // Both fields are always validated, so both messages can show at once rather than stopping
        // at the first failure.
        newPasswordError = newPassword.getPasswordError()
        oldPasswordError = oldPassword.getPasswordError()
        return newPasswordError == null && oldPasswordError == null
    }

    private fun String.getPasswordError() = when {
        // Blankness is checked first, so "   " gets the empty message even though its length of 3
        // is also below a minimum of, say, 6.
        isBlank() -> resources.getString(R.string.empty_password_error)
        length < minPasswordLength -> resources.getString(
                R.string.password_should_contains_n_symbols,
                resources.getQuantityString(R.plurals.symbols, minPasswordLength, minPasswordLength)
        )
        else -> null
    }

    private fun Throwable.getServerError(): String {
        // Offline is checked before the status code, so a 400 received while OfflineModeManager
        // reports offline still shows the no-connection text.
        return if (this is OfflineError || OfflineModeManager.isOffline())
            resources.getString(R.string.no_internet_connection)
        else {
            // Only status 400 is read as a wrong current password; any other ApiError or exception
            // gets the generic server message.
            if (this is ApiError && status == 400)
                resources.getString(R.string.invalid_password_error)
            else
                resources.getString(R.string.unknown_server_error)
        }
    }

    private enum class State {
        Loading, Enter, PasswordChanged
    }
}
