/*
 * Sends the new password, passed to interact, with the phone fixed at construction to the reset
 * call that needs no code, and tracks analytics after success.
 */
package com.talnemex.v3.interactors.utils

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

class SetNewPasswordWithoutConfirmationInteractor(
        val phone: String
) : CompletableInteractor<String> {
    override fun interact(params: String): Completable {
        return ApiAuth().resetPasswordWithoutConfirmation(phone, params)
            .doOnCompleted { AnalyticsManager.trackAuthPasswordReset() }
    }
}
