package com.talnemex.v3.interactors.auth

import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

/** Asks the server to send the account confirmation code to the phone (params) again. */
class ResendUserConfirmationCodeBySms : CompletableInteractor<String> {
    override fun interact(params: String): Completable = ApiAuth().resendConfirmation(params).toCompletable()
}
