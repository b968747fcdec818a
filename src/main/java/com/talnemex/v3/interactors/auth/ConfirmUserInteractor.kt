/*
 * Confirms a user account by phone and code through the auth API, and records an analytics event
 * when the confirmation completes.
 */
package com.talnemex.v3.interactors.auth

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

class ConfirmUserInteractor : CompletableInteractor<ConfirmUserInteractor.Params> {

    override fun interact(params: Params): Completable = ApiAuth()
        .confirmUser(params.phone, params.code)
        .doOnCompleted {
            // This runs only on successful completion, so a failed confirmation records nothing.
            AnalyticsManager.trackAuthSuccessfulAccountConfirmation()
        }

    data class Params(val phone: String, val code: String)
}
