package com.talnemex.v3.entities.utils

import com.talnemex.api.TokenAuthenticator
import com.talnemex.cache.ProfileCache
import com.talnemex.utils.BroadcastReceiverImpl
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Who is signed in, as streams. Every account change (sign-in, sign-out, profile switch) is
 * broadcast with [ACTION_USER_CHANGED]; AuthStatusChangeListener then emits its time on [subject].
 */
object AuthStatus {
    const val ACTION_USER_CHANGED = "com.talnemex.action.USER_CHANGED"

    val subject: PublishSubject<Long> = PublishSubject.create()

    init {
        BroadcastReceiverImpl(AuthStatusChangeListener).register(ACTION_USER_CHANGED)
    }

    /** The time of each account change; nothing at subscription. */
    fun observeUserChanges(): Observable<Long> = subject

    /** Whether a user is signed in: now, then after every change, without repeats. */
    fun observeAuthorized(): Observable<Boolean> = observeUserChanges()
        .startWith(System.currentTimeMillis())
        .map { TokenAuthenticator.getInstance().isUserAuthorized() }
        .distinctUntilChanged()

    /** Whether content needs a sign-in first: now, then after every change, without repeats. */
    fun observeNeedAuth(): Observable<Boolean> = observeUserChanges()
        .startWith(System.currentTimeMillis())
        .map { TokenAuthenticator.getInstance().userNeedAuth() }
        .distinctUntilChanged()

    /** The current user's id, null when nobody is signed in; one value per subscription. */
    fun observeUserId(): Observable<String?> = ProfileCache.getCurrentProfile()
        .map<String?> { it?.id }
        .onErrorReturn { null }
        .toObservable()
}
