package com.talnemex.kotlin.extensions.rx

import rx.Single

object Rx {
    /**
     * Runs [block] on each subscription, on the subscribing thread; a thrown error becomes onError.
     */
    fun <T> single(block: () -> T): Single<T> = Single.fromCallable(block)
}
