/*
 * Holds an update check that emits false until a callable is set; after that, each subscription
 * runs the callable on the IO scheduler.
 */
package com.talnemex.leanback.utils

import java.util.concurrent.Callable

import rx.Single
import rx.schedulers.Schedulers

object UpdateManager {
    private var isUpdateAvailable: Single<Boolean> = Single.just(false)

    fun setUpdateFunction(callable: Callable<Boolean>) {
        isUpdateAvailable = Single.fromCallable(callable).subscribeOn(Schedulers.io())
    }

    fun checkIsUpdateAvailable() = isUpdateAvailable
}
