package com.talnemex.v3.entities.payments.inapp

import rx.functions.Func1

/** No user becomes an empty id. */
internal object InAppUserMapper : Func1<String?, String> {
    override fun call(userId: String?): String = userId.orEmpty()
}
