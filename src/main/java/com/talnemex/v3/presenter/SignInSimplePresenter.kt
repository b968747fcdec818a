/*
 * Runs the SMS-password sign-in screen: the user requests a password by SMS, the presenter asks
 * for SMS permission, then sends the password and starts a resend countdown. The permission result
 * both triggers the send and decides whether the incoming code is read once into the password
 * field. The send button's state is derived from two conditions, the countdown being stopped and
 * the phone looking possible, and is recomputed on phone edits, on attach and after send errors.
 * The license sentence arrives asynchronously from config and is cached so a later attach can show
 * it.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiError
import com.talnemex.api.OfflineError
import com.talnemex.lib.R
import com.talnemex.libcommonutils.Analytics
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.SentenceWithLinks
import com.talnemex.utils.SuppressErrorSubscriber
import com.talnemex.v3.contract.SignInSimple
import com.talnemex.v3.interactors.profile.SmsCodeReadInteractor
import rx.android.schedulers.AndroidSchedulers

class SignInSimplePresenter : SignInBasePresenter<SignInSimple.View>(false),
        SignInSimple.Presenter {
    companion object {
        /**
         * 60 * 1000 = 60000 ms between allowed sends.
         */
        private const val PASSWORD_RESEND_INTERVAL_MS = 60 * 1000
    }

    private var licenseSentence: SentenceWithLinks? = null
    /**
     * Set from the permission result and reset after one read.
     */
    private var readSmsAllowed: Boolean = false

    private val sendPasswordTimer = bindChildTo(CountdownTimerPresenter(object : CountdownTimerPresenter.OnTimerListener {
        override fun onTimerStopped() {
            view?.enableSendPassword()
        }

        override fun onTimerStarted() {
            view?.disableSendPassword()
        }
    }), CountdownTimerViewGetter)
    private val smsCodeRead = SmsCodeReadInteractor()
    private val sendPassword = SendPasswordInteractor()

    init {
        // Mapped on the config stream and delivered on the main thread; if no view is attached
        // then, onViewAttached shows the cached sentence later.
        ConfigManager.getInstance().configAsync
                .map(ConfigToLicenseSentence)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SuppressErrorSubscriber<SentenceWithLinks>() {
                    override fun call(data: SentenceWithLinks) {
                        licenseSentence = data
                        showLicenseSentence()
                    }
                })
    }

    override fun onPhoneTextChanged() {
        super.onPhoneTextChanged()

        updateSendPasswordButton()
    }

    override fun onRequestSmsPermissionResult(result: Boolean) {
        readSmsAllowed = result
        updateSmsReadState()
        // The password is sent whatever the permission result; the result only decides whether the
        // SMS is read.
        sendPasswordInternal(phonePresenter.text)
    }

    override fun requestPasswordBySms() {
        // Disabled before validation so the button cannot be pressed twice while the request is
        // pending.
        view?.disableSendPassword()

        if (validatePhone(phonePresenter.text)) {
            view?.requestSmsPermission()
        }

        // Tracked even when the phone fails validation.
        Analytics.trackRequestPassword()
    }

    // SignInSimple.Presenter
    override fun readSmsCode() {
        // The code read from the SMS becomes the password text; the read stops if the view
        // detaches.
        runWhileViewAttached(smsCodeRead.toTask{ passwordPresenter.text = it })
    }

    override fun onViewAttached() {
        super.onViewAttached()

        showLicenseSentence()
        updateSendPasswordButton()
        updateSmsReadState()
    }

    private fun updateSmsReadState() {
        if (readSmsAllowed) {
            readSmsAllowed = false // we need to trigger only once
            readSmsCode()
        }
    }

    private fun updateSendPasswordButton() {
        // Both must hold: a valid phone while the countdown runs still leaves the button disabled.
        if (sendPasswordTimer.isStopped && phonePresenter.isPossiblePhone()) {
            view?.enableSendPassword()
        } else {
            view?.disableSendPassword()
        }
    }

    private fun showLicenseSentence() {
        licenseSentence?.let { sentence -> view?.showLicenseSentence(sentence) }
    }

    private fun sendPasswordInternal(phone: String) {
        runWhileViewAttached(sendPassword.toTask(phone,
            { error ->
                when (error) {
                    is ApiError -> {
                        // The 429 check comes first, so a 429 carrying invalid_username shows the
                        // too-many-tries message.
                        when {
                            error.hasStatus(429) -> showError(R.string.too_many_tries, R.string.empty_string)
                            error.hasError("invalid_username") -> showError(R.string.invalid_phone_error, R.string.empty_string)
                            else -> showError(R.string.failed_to_connect, R.string.error_sending_sms)
                        }

                        // Restores the button that requestPasswordBySms disabled, using the
                        // current timer and phone state.
                        updateSendPasswordButton()
                    }
                    is OfflineError -> {
                        showError(R.string.no_internet_connection, R.string.empty_string)
                        updateSendPasswordButton()
                    }
                }
            },
            {
                cleanPasswordAndError()
                // Blocks resending for 60000 ms. The timer listener disables the button on start
                // and enables it on stop.
                sendPasswordTimer.setOffsetFromNow(PASSWORD_RESEND_INTERVAL_MS)
                sendPasswordTimer.start()
            }))

    }
}
