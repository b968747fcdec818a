package com.talnemex.v3.interactors.phoneCall

import com.talnemex.api.ApiAuth
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single
import java.util.concurrent.TimeUnit

/** Asks the server every few seconds until it reports the phone's account confirmed by the call. */
class WaitUntilApiConfirmPhoneCallInteractor(private val phone: String) : SingleInteractor<Unit, NoParams> {
    override fun interact(params: NoParams): Single<Unit> = ApiAuth().checkUserConfirmed(phone)
        .repeatWhen { checks -> checks.delay(POLL_INTERVAL_SECONDS, TimeUnit.SECONDS) }
        .first { it.data?.confirmed == true }
        .map { Unit }
        .toSingle()

    companion object {
        internal const val POLL_INTERVAL_SECONDS = 3L
    }
}
