package com.talnemex.v3.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import rx.Observable
import rx.Single

/**
 * Stands in for Google's Smart Lock for Passwords, a sign-in service not rebuilt here: it keeps
 * nothing, answers that no credentials are saved, and a save completes without storing.
 */
@Suppress("UNUSED_PARAMETER")
class SmartLock(context: Context) {
    class Credentials(val phone: String, val password: String)

    sealed class Result<out T> {
        class Completed<out T>(val data: T?) : Result<T>()
        class ResolutionRequired<out T>(val resolvable: Resolvable) : Result<T>()
    }

    /** A step the user takes in an activity before the request completes; its result comes back as an Intent. */
    interface Resolvable {
        fun startResolutionForResult(activity: Activity)
    }

    /** Completed(null): no credentials are saved. */
    val credentials: Observable<Result<Credentials>> get() = Observable.just(Result.Completed(null))

    fun saveCredentials(phone: String, password: String, name: String?, avatarUrl: String? = null): Single<Result<Unit>> =
        Single.just(Result.Completed(Unit))

    companion object {
        /** No resolution is ever asked for, so none returns credentials. */
        @JvmStatic
        fun parseExceptionResolutionResult(data: Intent): Credentials? = null
    }
}
