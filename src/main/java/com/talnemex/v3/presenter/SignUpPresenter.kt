/*
 * Drives a sign-up screen through three modes: the registration form, EULA acceptance and user
 * confirmation. Four child input presenters report text changes, which toggle the continue button.
 * They also report edit completions, which run validation for that field. continueToEula validates
 * every field; the phone check may query the server asynchronously and, once a new number proves
 * available, calls continueToEula again. acceptEula submits the sign-up, then saves the
 * credentials through SmartLock and switches to confirmation mode, where updateViewState opens the
 * confirmation page and resets the form. Every render waits for the config to load first.
 */
package com.talnemex.v3.presenter

import android.text.TextUtils
import androidx.annotation.StringRes
import com.talnemex.api.ApiError
import com.talnemex.api.OfflineError
import com.talnemex.data.UserAvailability
import com.talnemex.features.auth.AuthManager
import com.talnemex.libcommonutils.Analytics
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.tasks.toTask
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.PageUtil
import com.talnemex.utils.SentenceWithLinksFactory
import com.talnemex.v3.contract.SignUp
import com.talnemex.v3.interactors.core.SimpleSingleInteractor
import com.talnemex.v3.items.ConfigItem
import com.talnemex.v3.utils.SmartLock
import com.talnemex.v3.view.helpers.EmailHelper

class SignUpPresenter(predefinedPhone: String?) : MvpPresenter<SignUp.View>(), SignUp.Presenter {

    private val phoneHelper = PhoneFormatHelper(applicationContext)
    /**
     * The two mode flags choose what updateViewState renders. showUserConfirmation clears the
     * first before setting the second, and clean resets both.
     */
    private var eulaAcceptanceMode: Boolean = false
    private var userConfirmationMode: Boolean = false
    private val configInteractor = SimpleSingleInteractor<ConfigItem, NoParams> {
        ConfigManager.getInstance().configAsync.toSingle()
    }

    /**
     * The last phone checked against the server and whether it was available. Both are written
     * only when a check succeeds, so a failed request leaves the cache as it was and the next
     * validation asks again.
     */
    private var lastCheckedPhone: String? = null
    private var lastCheckedPhoneAvailable: Boolean = false
    private val checkUserAvailabilityInteractor = SimpleSingleInteractor<UserAvailability, String> { phone ->
        AuthManager.checkUserAvailability(phone)
    }

    private val onTextChangedListener = object : TextInputPresenter.OnTextChangedListener {
        override fun onTextChanged() {
            updateContinueButton()
        }
    }

    private val name = bindChildTo(TextInputPresenter(onTextChangedListener)) { nameView }
    private val email = bindChildTo(TextInputPresenter(onTextChangedListener)) { emailView }
    private val phone = bindChildTo(PhoneInputPresenter(onTextChangedListener)) { phoneView }
    private val password = bindChildTo(TextInputPresenter(onTextChangedListener)) { passwordView }

    private val smartLock = SmartLock(applicationContext)

    private val minPasswordLength: Int

    init {
        // A null or empty predefined phone leaves the phone field untouched.
        predefinedPhone?.takeIf { it.isNotEmpty() }?.let { phone.text = it }
        name.setOnEditCompleteListener(object : TextInputPresenter.OnEditCompleteListener {
            override fun onEditComplete() {
                validateName()
            }
        })
        phone.setOnEditCompleteListener(object : TextInputPresenter.OnEditCompleteListener {
            override fun onEditComplete() {
                validatePhone(completeAfterValidation = false)
            }
        })
        password.setOnEditCompleteListener(object : TextInputPresenter.OnEditCompleteListener {
            override fun onEditComplete() {
                validatePassword()
            }
        })
        email.setOnEditCompleteListener(object : TextInputPresenter.OnEditCompleteListener {
            override fun onEditComplete() {
                validateEmail()
            }
        })
        minPasswordLength = resources.getInteger(R.integer.password_min_length)

        ConfigManager.getInstance().apply {
            // Hiding the email field does not change validation: validateEmail accepts empty text
            // either way.
            email.setVisible(config.isRegistrationEmailRequired)
        }
    }

    override fun continueToEula() {
        // Short-circuits left to right, so the phone check, which may start a request, runs only
        // after name, password and email pass.
        if (validateName() && validatePassword() && validateEmail() && validatePhone(true)) {
            eulaAcceptanceMode = true
            updateViewState()
        }
    }

    override fun acceptEula() {
        runWhileViewAttached(
            AuthManager.signUp(
                phone = phone.text,
                password = password.text,
                name = name.text,
                email = email.text
            ).toTask(
                {
                    // A 429 status shows the rate-limit message on the phone field and any other
                    // ApiError opens a dialog. Error types not listed here show nothing.
                    when (it) {
                        is ApiError -> if (it.hasStatus(429)) {
                            phone.setError(R.string.too_many_tries)
                        } else {
                            view?.showServerErrorDialog()
                        }
                        is OfflineError -> phone.setError(R.string.no_internet_connection)
                    }
                },
                { showUserConfirmation() },
                AuthManager
            )
        )
        // Runs as soon as the request is started, not when it succeeds, so it counts every
        // attempt.
        Analytics.trackSignUp()
    }

    override fun cancelRegistration() {
        // Past the form, cancelling asks the user to confirm before the entered data is dropped.
        if (eulaAcceptanceMode || userConfirmationMode) {
            view?.showCancelRegistrationDialog()
        } else {
            backToSignIn()
        }
    }

    override fun signInWithEnteredPhone() = PageUtil.showSignIn(phone.text)

    override fun backToSignIn() = PageUtil.showSignIn()

    override fun resetPassword() = PageUtil.showPasswordReset(phone.text)

    override fun onViewAttached() {
        super.onViewAttached()
        updateViewState()
        updateContinueButton()
    }

    /**
     * On a successful sign-up, updateViewState runs in confirmation mode whether the save fails or
     * succeeds. The one exception is a save that needs user resolution: the view is asked to
     * resolve it, and no state update happens here.
     */
    private fun showUserConfirmation() {
        eulaAcceptanceMode = false
        userConfirmationMode = true
        runWhileViewAttached(
            smartLock.saveCredentials(phone.text, password.text, name.text).toTask(
                { updateViewState() },
                {
                    if (it is SmartLock.Result.ResolutionRequired) {
                        view?.resolveSmartLockException(it.resolvable)
                    } else {
                        updateViewState()
                    }
                }
            )
        )
    }

    private fun clean() {
        password.clean()
        name.clean()
        phone.clean()
        eulaAcceptanceMode = false
        userConfirmationMode = false
        // With both flags false, this render shows the registration form again.
        updateViewState()
    }

    /**
     * If loading the config fails, the error is swallowed and nothing is rendered. In confirmation
     * mode the page is opened with the entered phone and password before clean() wipes them, so
     * those two calls must keep this order.
     */
    private fun updateViewState() {
        runWhileViewAttached(configInteractor.toTask(onError = {}) { config ->
            when {
                eulaAcceptanceMode -> {
                    view?.showEulaAcceptance(
                        SentenceWithLinksFactory.getInstance().createSignUpLicenseSentence(config)
                    )
                }
                userConfirmationMode -> {
                    PageUtil.showUserConfirmation(phone.text, password.text, true)
                    clean()
                }
                else -> {
                    view?.showUserRegistration(
                        SentenceWithLinksFactory.getInstance().createSignUpFixlineRegistrationMessage(config)
                    )
                }
            }
        })
    }

    private fun validatePassword(): Boolean {
        return when {
            password.isEmpty -> password.setError(R.string.empty_password_error).let { false }

            // If the resource held 8, a 5-character password fails here with a message built from
            // the plural form for 8.
            password.text.length < minPasswordLength -> {
                password.setError(
                    resources.getString(
                        R.string.password_should_contains_n_symbols,
                        resources.getQuantityString(R.plurals.symbols, minPasswordLength, minPasswordLength)
                    )
                )
                false
            }

            else -> true
        }
    }

    private fun validateName(): Boolean {
        return if (name.isEmpty) {
            name.setError(R.string.enter_your_name)
            false
        } else {
            true
        }
    }

    private fun validateEmail(): Boolean {
        // Empty email is valid; only non-empty text is checked for format.
        return if (email.isNotEmpty && !EmailHelper.isValid(email.text)) {
            email.setError(R.string.invalid_email_error)
            false
        } else {
            true
        }
    }

    /**
     * Returns true only when the number is well-formed, equals the last checked number, and that
     * check found it available. A new number starts an async check and returns false at once,
     * which stops continueToEula. If the result is available and completeAfterValidation is true,
     * continueToEula runs again and now reaches the cached branch. For example, pressing continue
     * with an unchecked number returns false. A response of available reruns continueToEula, and
     * this method then returns true. From edit completion the flag is false, so the check only
     * fills the cache or reports a taken number.
     */
    private fun validatePhone(completeAfterValidation: Boolean): Boolean {
        val actualPhone = phone.text
        return when {
            phoneHelper.isWrongPhone(actualPhone) -> showErrorOnName(R.string.invalid_phone_error).let { false }

            !TextUtils.equals(actualPhone, lastCheckedPhone) -> runWhileViewAttached(
                checkUserAvailabilityInteractor.toTask(
                    params = actualPhone,
                    onError = {
                        when {
                            // Other failures show no message and leave the cache unchanged.
                            it is ApiError && it.hasStatus(429) -> showErrorOnName(R.string.too_many_tries)
                            it is OfflineError -> showErrorOnName(R.string.no_internet_connection)
                        }
                    }
                ) { result ->
                    lastCheckedPhone = actualPhone
                    lastCheckedPhoneAvailable = result.isAvailable
                    if (!lastCheckedPhoneAvailable) {
                        showPhoneAlreadyRegistered()
                    } else if (completeAfterValidation) {
                        continueToEula()
                    }
                }
            ).let { false }

            // Same number as the last check, which found it taken, so no new request is made.
            !lastCheckedPhoneAvailable -> showPhoneAlreadyRegistered().let { false }

            else -> true
        }
    }

    private fun showErrorOnName(@StringRes resId: Int) = phone.setError(resId)

    private fun showPhoneAlreadyRegistered() {
        view?.showPhoneAlreadyRegistered()
    }

    /**
     * Runs on every text change in the four fields and on view attach.
     */
    private fun updateContinueButton() = if (isReadyToRegister()) {
        view?.enableContinueButton()
    } else {
        view?.disableContinueButton()
    }

    /**
     * A looser gate than the validators: it checks only that name and password are present and
     * that the phone is possible. An enabled button can still fail validation on continue, and
     * email plays no part here.
     */
    private fun isReadyToRegister(): Boolean = !name.isEmpty && !password.isEmpty && phone.isPossiblePhone()
}
