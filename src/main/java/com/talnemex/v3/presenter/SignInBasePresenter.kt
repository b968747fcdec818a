/*
 * Drives a phone-and-password sign-in screen. It validates input held in two child input
 * presenters, asks the server whether the phone is registered, signs in, and saves credentials
 * through SmartLock. It then either closes the view or loads and shows the main page. On attach it
 * may also prefill the phone from a mobile-network number lookup, offer provider sign-in on
 * leanback devices, and fill the fields from stored credentials. msisdnData and needLoadMsisdn
 * outlive view reattachment, so a known number is reapplied without a new request and a failed
 * lookup is not retried.
 */
package com.talnemex.v3.presenter

import android.content.Intent
import android.text.TextUtils
import androidx.annotation.StringRes
import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiClient
import com.talnemex.api.ApiError
import com.talnemex.api.ApiUser
import com.talnemex.api.OfflineError
import com.talnemex.cache.ProfileCache
import com.talnemex.data.MsisdnData
import com.talnemex.features.auth.AuthManager
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.lib.R
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contract.SignInBase
import com.talnemex.v3.entities.NetworkInfoCache
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.utils.SmartLock

/**
 * showMainPageWhenComplete decides what onAuthComplete does once authorized: fetch and show the
 * main page, or just close the view.
 */
open class SignInBasePresenter<TView : SignInBase.View>(
    private val showMainPageWhenComplete: Boolean = false
) : MvpPresenter<TView>(), SignInBase.Presenter {
    /**
     * Every phone text change re-evaluates whether the mobile-number sign-in option should be
     * shown.
     */
    protected val phonePresenter = bindChildTo(PhoneInputPresenter(object : TextInputPresenter.OnTextChangedListener {
        override fun onTextChanged() {
            onPhoneTextChanged()
        }
    }), { phoneView })

    protected val passwordPresenter = bindChildTo(TextInputPresenter(null), { passwordView })

    /**
     * Last mobile-number lookup result; kept so a reattached view can reuse it.
     */
    private var msisdnData: MsisdnData? = null
    /**
     * Cleared only when the lookup request fails.
     */
    private var needLoadMsisdn = true

    private val getMainPage = GetMainPageInteractor()
    private val phoneHelper = PhoneFormatHelper(applicationContext)

    internal val smartLock = SmartLock(applicationContext)

    protected open fun onPhoneTextChanged() {
        // Both token and number must be non-blank; if the token is null, text becomes "" and the
        // view gets an empty label.
        val msisdnNumber = msisdnData?.takeIf { !it.token.isNullOrBlank() && !it.msisdn.isNullOrBlank() }?.msisdn
        val text = msisdnNumber?.let { phoneHelper.format(it) } ?: ""
        view?.showMsisdnAuth(text)
    }

    override fun signIn() {
        val phoneStr = phonePresenter.text
        val password = passwordPresenter.text
        // The && short-circuits, so the password is checked only after the phone passes and at
        // most one error is produced.
        if (validatePhone(phoneStr) && validatePassword(password)) {
            authorize(phoneStr, password)
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // An already authorized user skips all field setup and goes straight to completion.
        if(ApiClient.getTokenAuthenticator().isUserAuthorized()){
            onAuthComplete()
            return
        }
        val msisdn = msisdnData
        if (msisdn != null) {
            setMsisdn(msisdn)
        } else if (needLoadMsisdn) {
            loadMsisdn()
        }
        if (resources.getBoolean(R.bool.is_leanback)) {
            runWhileViewAttached(
                NetworkInfoCache.reload()
                    .toTask(
                        onSuccess = {
                            if (!ApiClient.getTokenAuthenticator().isUserAuthorized() && it.isIptvSupported() == true) {
                                showAuthorizeWithProviderDialog()
                            }
                        }
                    )
            )
        }
        val config = ConfigManager.getInstance().config
        // Each link is enabled only when the config lists at least one confirmation option.
        val enableForgotPassword = !config.resetConfirmation.none()
        val enableRegistration = !config.registrationConfirmation.none()
        view?.setupVisibility(enableForgotPassword, enableRegistration)
        view?.hideLoading()

        runWhileViewAttached(smartLock
            .credentials
            .toTask(
                onNext = {
                    if (it is SmartLock.Result.Completed) it.data?.run {
                        phonePresenter.text = phone
                        passwordPresenter.text = password
                    }
                    else if (it is SmartLock.Result.ResolutionRequired<*>)
                        view?.resolveSmartLockException(it.resolvable)
                })
        )

    }

    fun handleApiErrorResolvingResult(data: Intent) {
        // A null parse result leaves the fields unchanged.
        SmartLock.parseExceptionResolutionResult(data)?.run {
            phonePresenter.text = phone
            passwordPresenter.text = password
        }
    }

    protected fun validatePhone(phone: String): Boolean {
        if (phoneHelper.isPossiblePhone(phone)) {
            return true
        }
        // empty_string serves as "no error", so this also clears any password error.
        showError(R.string.invalid_phone_error, R.string.empty_string)
        return false
    }

    private fun validatePassword(password: String?): Boolean {
        if (!TextUtils.isEmpty(password))
            return true

        showError(R.string.empty_string, R.string.empty_password_error)
        return false
    }

    private fun showPhoneError(@StringRes errorId: Int) {
        showError(errorId, R.string.empty_string)
    }

    /**
     * Both fields are always set together, so a new error wipes the other field's old one; nothing
     * happens without a view.
     */
    protected fun showError(@StringRes phoneErrorId: Int, @StringRes passwordErrorId: Int) {
        if (view != null) {
            phonePresenter.setError(phoneErrorId)
            passwordPresenter.setError(passwordErrorId)
        }
    }

    private fun authorize(phone: String, password: String) {
        if (view == null) return
        view?.showLoading()
        runWhileViewAttached(
            ApiAuth().checkUserAvailability(phone)
                .toTask(
                    onError = { error ->
                        view?.hideLoading()
                        when (error) {
                            is ApiError -> {
                                // 429: too many requests
                                if (error.hasStatus(429)) {
                                    showPhoneError(R.string.too_many_tries)
                                }
                            }
                            is OfflineError -> {
                                showPhoneError(R.string.no_internet_connection)
                            }
                        }
                    },
                    onNext = {
                        // An unavailable phone means the account already exists
                        if (!it.data.isAvailable()) {
                            completeAuthorize(phone, password)
                        } else {
                            view?.hideLoading()
                            showPhoneError(R.string.invalid_phone_or_password_error)
                        }
                    }
                )
        )
    }

    private fun completeAuthorize(phone: String, password: String) {
        // Only reached when the phone is already registered; on success the profile is loaded
        // before credentials are saved.
        runWhileViewAttached(AuthManager
            .signInByPassword(phone, password)
            .toTask(
                { handlePhoneSignInError(it, phone, password) },
                {
                    runWhileViewAttached(ProfileCache
                        .getCurrentProfile()
                        .flatMap {
                            // Saves the fields' current text rather than the phone and password
                            // arguments, along with the profile name and a 512x512 avatar URL when
                            // present.
                            smartLock.saveCredentials(phonePresenter.text, passwordPresenter.text, it?.name, it?.avatar?.image?.getImageUrl(512, 512))
                        }
                        .toTask(
                            onError = { onAuthComplete() },
                            onSuccess = {
                                if (it is SmartLock.Result.ResolutionRequired<*>)
                                    view?.resolveSmartLockException(it.resolvable)
                                else onAuthComplete()
                            }))
                },
                AuthManager
            )
        )
    }

    private fun handlePhoneSignInError(error: Throwable, phone: String, password: String) {
        view?.hideLoading()
        when (error) {
            is ApiError -> {
                // Checks run in order and the first match wins; any other ApiError shows nothing.
                if (error.hasError("invalid_credentials")) {
                    showPhoneError(R.string.invalid_phone_or_password_error)
                } else if (error.hasError("not_confirmed")) {
                    // The confirmation page is opened on the UI thread and receives the entered
                    // phone and password.
                    ThreadUtils.runOnUiThread { PageUtil.showUserConfirmation(phone, password) }
                } else if (error.hasStatus(429)) {
                    showPhoneError(R.string.too_many_tries)
                }
            }
            is OfflineError -> {
                showPhoneError(R.string.no_internet_connection)
            }
        }
    }

    internal fun onAuthComplete() {
        // Authorization is read from the token authenticator rather than trusted from the caller,
        // since the password, token and provider paths all end here.
        if (ApiClient.getTokenAuthenticator().isUserAuthorized()) {
            if (showMainPageWhenComplete) {
                runWhileViewAttached(
                    getMainPage.toTask(
                        onError = { view?.close() },
                        onSuccess = { view?.showMainPage(it) }
                    )
                )
            } else {
                view?.close()
            }
        } else {
            showPhoneError(R.string.invalid_phone_or_password_error)
        }
    }

    private fun showAuthorizeWithProviderDialog() {
        withView {
            showAuthorizeByProviderDialog(AlertDialogState(
                resources.getString(R.string.sign_in),
                resources.getString(R.string.sign_in_using_provider_message),
                resources.getString(R.string.yes),
                resources.getString(R.string.no),
                onButtonClicked = { result ->
                    if (result == AlertDialogState.Result.POSITIVE) {
                        view?.showLoading()
                        // With no iptvAuthUrl configured, no sign-in request is started.
                        ConfigManager.getInstance().config.iptvAuthUrl?.run {
                            // Tied to the presenter, not the view, so the provider sign-in keeps
                            // running if the view detaches; completion is handled whatever the
                            // outcome.
                            runWhilePresenterAlive(AuthManager.signInByProviderUrl(this).toTask(onComplete = { onAuthComplete() }))
                        }
                    }
                },
                onDismiss = {}
            ))
        }
    }

    /**
     * Clears the password and the phone error, but only while a view is attached.
     */
    protected fun cleanPasswordAndError() {
        if (view != null) {
            passwordPresenter.clean()
            phonePresenter.setError(R.string.empty_string)
        }
    }

    private fun loadMsisdn() {
        // Needs a view because loading is shown immediately.
        if (view == null) return
        view?.showLoading()
        val request = ApiUser().getMsisdn()
        runWhileViewAttached(request.toTask(
                onError = {
                    needLoadMsisdn = false
                    view?.hideLoading()
                },
                onSuccess = {
                    val data = it.data
                    if (data?.msisdn != null && phonePresenter.isEmptyPhone()) {
                        setMsisdn(data)
                    }
                    view?.hideLoading()
                }
        ))
    }

    private fun setMsisdn(msisdn: MsisdnData?) {
        // Stored before the null check, so passing null clears earlier data.
        msisdnData = msisdn
        if (msisdn == null) return
        val phone = msisdn.msisdn
        if (!phone.isNullOrEmpty() && phonePresenter.isEmptyPhone()) {
            phonePresenter.setPhoneFromExternalSource(phone)
        }
        // The label refresh needs a view; onViewAttached reapplies stored data later otherwise.
        if (view != null) {
            onPhoneTextChanged()
            view?.hideLoading()
        }
    }

    override fun signInMsisdn() {
        val msisdn = msisdnData ?: return

        // Token sign-in needs both the number and its token; otherwise the call does nothing.
        if (msisdn.msisdn.isNullOrEmpty() || msisdn.token.isNullOrEmpty()) return

        view?.showLoading()

        // Tied to the presenter so the request outlives a detached view.
        runWhilePresenterAlive(
                AuthManager.signInByMobileNetworkToken(msisdn.msisdn!!, msisdn.token!!)
                        .toTask(
                                {
                                    // On failure the mobile-number option is hidden by passing an
                                    // empty label.
                                    view?.showMsisdnAuth("")
                                    view?.hideLoading()
                                },
                                {
                                    onAuthComplete()
                                },
                                AuthManager
                        )
        )
    }

    override fun signInVK() {
        view?.goToVkSignIn()
    }

    override fun signInFB() {
        view?.goToFbSignIn()
    }
}
