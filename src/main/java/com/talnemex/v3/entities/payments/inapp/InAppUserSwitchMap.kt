package com.talnemex.v3.entities.payments.inapp

import com.talnemex.v3.entities.utils.AuthStatus
import rx.Observable
import rx.functions.Func1

/** On each user change, the id of the user now signed in. */
internal object InAppUserSwitchMap : Func1<Long, Observable<String?>> {
    override fun call(time: Long): Observable<String?> = AuthStatus.observeUserId()
}
