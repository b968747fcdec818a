package com.talnemex.v3.entities.payments.inapp

import rx.functions.Func1

/** User changes matter only while the billing service is available. */
internal object InAppUserFilter : Func1<Long, Boolean> {
    override fun call(time: Long): Boolean = InAppBilling.serviceAvailable
}
