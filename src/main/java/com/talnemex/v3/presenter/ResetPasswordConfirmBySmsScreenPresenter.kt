/*
 * Runs the reset-password screen that confirms by SMS code. It asks the view once whether codes
 * may be read from incoming SMS, then sends the reset code. Codes that are read or typed are
 * checked with the server before the screen moves to password input. Resend is gated by
 * resendEnabled: its observer updates the button and, when set off, puts timeToResend one minute
 * ahead. A timer task counts that down and turns resend back on.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiError
import com.talnemex.api.OfflineError
import com.talnemex.data.CodeValidity
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ResetPasswordConfirmBySmsScreen
import com.talnemex.v3.interactors.core.SimpleInteractor
import com.talnemex.v3.interactors.core.SimpleSingleInteractor
import com.talnemex.v3.interactors.profile.SmsCodeReadInteractor
import com.talnemex.v3.interactors.utils.TimerInteractor
import kotlin.properties.Delegates

class ResetPasswordConfirmBySmsScreenPresenter(private val phone: String) : MvpPresenter<ResetPasswordConfirmBySmsScreen.View>(), ResetPasswordConfirmBySmsScreen.Presenter {
    companion object {
        /**
         * This is 60,000 ms, the wait between a code send and the next allowed resend.
         */
        private const val CODE_RESEND_INTERVAL_MS = 1000 * 60L
        private const val PASSWORD_RESET_CODE_LENGTH = 4
    }

    private val validateSmsCode = SimpleSingleInteractor<CodeValidity, String> {
        ApiAuth().validatePasswordResetCode(phone, it).toSingle().map { it.data }
    }

    private val sendPasswordResetCode = SimpleInteractor<String> { ApiAuth().sendPasswordResetCode(it).toCompletable() }

    private val readSmsCode = SmsCodeReadInteractor()
    /**
     * This stays null until the view's SMS-read prompt is answered. After that, true or false is
     * kept and no further prompt is shown.
     */
    private var readSmsAllowed: Boolean? = null
    /**
     * The counter goes up each time a prompt is shown, so an answer that arrives for an earlier
     * attach can be told apart and dropped.
     */
    private var smsPromptAttach = 0
    private val timer = TimerInteractor()

    // Disabling resend starts the countdown until the next allowed resend
    private var resendEnabled by Delegates.observable(false) { _, _, enabled ->
        if (!enabled) {
            timeToResend = System.currentTimeMillis() + CODE_RESEND_INTERVAL_MS
        }
        view?.setEnabledResendButton(enabled)
    }
    private var timeToResend = 0L

    private fun sendCodeInternal(phone: String) {
        resendEnabled = false
        runWhileViewAttached(sendPasswordResetCode.toTask(phone, {
            // A failed send turns resend back on at once, so the user can retry without waiting.
            resendEnabled = true
            when (it) {
                is ApiError -> view?.showErrorRes(
                        if (it.hasStatus(429)) R.string.too_many_tries else R.string.error_sending_sms)
                is OfflineError -> view?.showErrorRes(R.string.no_internet_connection)
            }
        }, {
            // Assigning false again fires the observer, which restarts the one-minute countdown
            // from the moment the send succeeded.
            resendEnabled = false
        }))
    }

    override fun sendCode(code: String) {
        processCode(code)
    }

    override fun onViewAttached() {
        view?.setEnabledResendButton(resendEnabled)
        when (readSmsAllowed) {
            true -> runWhileViewAttached(readSmsCode.toTask { processCode(it) })
            null -> {
                val attach = ++smsPromptAttach
                view?.prepareSmsCodeRead()?.toObservable()?.subscribeBy { allowed ->
                    // Only the answer to the prompt of the latest attach is acted on.
                    if (attach != smsPromptAttach || readSmsAllowed != null) return@subscribeBy
                    if (allowed) {
                        runWhileViewAttached(readSmsCode.toTask { processCode(it) })
                    }
                    // The first code is sent only once the prompt is answered, whether reading was
                    // allowed or not.
                    resendCode()
                    readSmsAllowed = allowed
                }
            }
            false -> Unit
        }
        runWhileViewAttached(timer.toTask {
            val now = System.currentTimeMillis()
            when {
                // Integer division drops the remainder; for example, 59,500 ms left shows 59
                // seconds.
                now < timeToResend -> view?.setSecondsToResend((timeToResend - now) / 1000)
                // Once the deadline passes, resend is switched on a single time. The guard stops
                // the observer from firing again on every tick.
                !resendEnabled -> resendEnabled = true
            }
        })
        super.onViewAttached()
    }

    override fun resendCode() {
        sendCodeInternal(phone)
    }

    private fun processCode(code: String) {
        when {
            // Only codes of exactly four characters reach the server; any other length is rejected
            // here without a request.
            isValidCode(code) -> runWhileViewAttached(validateSmsCode.toTask(code, {
                when (it) {
                    is ApiError -> when {
                        it.hasStatus(429) -> view?.showErrorRes(R.string.too_many_tries)
                        it.hasError("invalid_reset_password_code") -> view?.showErrorRes(R.string.write_valid_code)
                        else -> view?.showErrorRes(R.string.unknown_server_error)
                    }
                    is OfflineError -> view?.showErrorRes(R.string.no_internet_connection)
                    else -> view?.showErrorRes(R.string.unknown_server_error)
                }
            }, { validity: CodeValidity? ->
                when (validity?.isValid) {
                    true -> view?.goToPasswordInput(phone, code)
                    else -> view?.showErrorRes(R.string.write_valid_code)
                }
            }))
            else -> view?.showErrorRes(R.string.write_valid_code)
        }
    }

    private fun isValidCode(code: String?) = code?.length == PASSWORD_RESET_CODE_LENGTH
}
