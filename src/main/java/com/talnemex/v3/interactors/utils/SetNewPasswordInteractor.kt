/*
 * Sends the new password, passed to interact, together with the phone and code fixed at
 * construction to the reset call, and tracks analytics only after it completes.
 */
package com.talnemex.v3.interactors.utils

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

class SetNewPasswordInteractor(
        val phone: String,
        val code: String
) : CompletableInteractor<String> {
    override fun interact(params: String): Completable {
        return ApiAuth().resetPassword(phone, code, params)
                .doOnCompleted { AnalyticsManager.trackAuthPasswordReset() }
    }
}
