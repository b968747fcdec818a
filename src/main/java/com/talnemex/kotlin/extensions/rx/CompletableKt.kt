package com.talnemex.kotlin.extensions.rx

import rx.Completable

object CompletableKt {
    /**
     * Runs [action] on each subscription and completes after it; a thrown error becomes onError.
     */
    fun createBy(action: () -> Unit): Completable = Completable.fromAction(action)
}
