/*
 * Takes a phone number, checks that it is a possible phone, then asks the server whether that
 * number is available. A true answer shows the user-not-exist dialog. A false answer starts
 * confirmation by SMS or by phone call, following the reset confirmation setting captured at
 * construction. The number starts as the constructor argument and is replaced on each
 * onPhoneChanged, so continueWithPhone always uses the latest typed value.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiError
import com.talnemex.api.OfflineError
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.contract.ResetPasswordLoginScreen
import com.talnemex.v3.interactors.core.SimpleSingleInteractor

class ResetPasswordLoginScreenPresenter(private var phoneNumber: String) : MvpPresenter<ResetPasswordLoginScreen.View>(), ResetPasswordLoginScreen.Presenter {
    private val phoneHelper = PhoneFormatHelper(applicationContext)
    /**
     * Reduces the availability response to its isAvailable flag, so the task yields true or false.
     */
    private val checkUserAvailabilityInteractor = SimpleSingleInteractor<Boolean, String> { phone ->
        ApiAuth().checkUserAvailability(phone).toSingle().map { it.data.isAvailable() }
    }

    private val resetConfirmation = ConfigManager.getInstance().config.resetConfirmation

    override fun onViewAttached() {
        view?.showPhone(phoneNumber)
        // A number that already passes the check focuses the find button; otherwise the keyboard
        // opens for editing.
        if (phoneHelper.isPossiblePhone(phoneNumber)) {
            view?.selectFindButton()
        } else {
            view?.showKeyboard()
        }
        super.onViewAttached()
    }

    override fun onPhoneChanged(phone: String) {
        this.phoneNumber = phone
    }

    override fun continueWithPhone() {
        if (phoneHelper.isPossiblePhone(phoneNumber)) {
            runWhileViewAttached(checkUserAvailabilityInteractor.toTask(phoneNumber,
            onError = { error ->
                if (error is ApiError && error.hasStatus(429)) {
                    view?.showErrorRes(R.string.too_many_tries)
                } else if (error is OfflineError) {
                    view?.showErrorRes(R.string.no_internet_connection)
                }
            },
            onSuccess = { isAvailable ->
                if (isAvailable) {
                    view?.showUserNotExistDialog()
                } else {
                    // SMS wins when both methods are enabled; when neither is, the user sees a
                    // service-unavailable message.
                    if (resetConfirmation.bySms()) {
                        view?.startConfirmationBySms(phoneNumber)
                    } else if (resetConfirmation.byPhoneCall()) {
                        view?.startConfirmationByPhone(phoneNumber)
                    } else {
                        view?.showErrorRes(R.string.service_temporarily_unavailable)
                    }
                }
            }))
        } else {
            view?.showErrorRes(R.string.invalid_phone_error)
        }
    }
}
