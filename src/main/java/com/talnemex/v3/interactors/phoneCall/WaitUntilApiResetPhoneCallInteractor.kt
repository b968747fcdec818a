package com.talnemex.v3.interactors.phoneCall

import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single
import java.util.concurrent.TimeUnit

/** Asks the server every few seconds until the call lets the phone's password be reset. */
class WaitUntilApiResetPhoneCallInteractor(private val phone: String) : SingleInteractor<Unit, NoParams> {
    override fun interact(params: NoParams): Single<Unit> = ApiAuth().validatePasswordResetCall(phone)
        .repeatWhen { checks -> checks.delay(WaitUntilApiConfirmPhoneCallInteractor.POLL_INTERVAL_SECONDS, TimeUnit.SECONDS) }
        .first { it.data?.available == true }
        .map { Unit }
        .toSingle()
}
