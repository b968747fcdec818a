package com.talnemex.v3.presenter

import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

/**
 * Asks the server to send a password by SMS to the phone (params).
 */
internal class SendPasswordInteractor : CompletableInteractor<String> {
    override fun interact(params: String): Completable = ApiAuth().sendPassword(params).toCompletable()
}
