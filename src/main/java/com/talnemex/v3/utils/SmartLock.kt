package com.talnemex.v3.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import rx.Observable
import rx.Single

/**
 * Remembers the phone and password of the last successful sign-in so the sign-in form can be
 * filled in again. Google's Smart Lock is not available here, so the credentials are kept in the
 * app's private storage and no request ever needs the user's resolution.
 */
class SmartLock(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    class Credentials(val phone: String, val password: String)

    sealed class Result<out T> {
        class Completed<out T>(val data: T?) : Result<T>()
        class ResolutionRequired<out T>(val resolvable: Resolvable) : Result<T>()
    }

    /** A step the user takes in an activity before the request completes; its result comes back as an Intent. */
    interface Resolvable {
        fun startResolutionForResult(activity: Activity)
    }

    /** The saved credentials, or Completed(null) when none were saved. */
    val credentials: Observable<Result<Credentials>>
        get() = Observable.fromCallable {
            val phone = prefs.getString(KEY_PHONE, null)
            val password = prefs.getString(KEY_PASSWORD, null)
            Result.Completed(if (phone != null && password != null) Credentials(phone, password) else null)
        }

    /** The name and avatar would label the account in a picker; this store has none and keeps only phone and password. */
    @Suppress("UNUSED_PARAMETER")
    fun saveCredentials(phone: String, password: String, name: String?, avatarUrl: String? = null): Single<Result<Unit>> =
        Single.fromCallable {
            prefs.edit().putString(KEY_PHONE, phone).putString(KEY_PASSWORD, password).apply()
            Result.Completed(Unit)
        }

    companion object {
        private const val PREFS = "smart_lock"
        private const val KEY_PHONE = "phone"
        private const val KEY_PASSWORD = "password"

        /** The credentials a resolution returned, or null when it was cancelled or carries none. */
        @JvmStatic
        fun parseExceptionResolutionResult(data: Intent): Credentials? {
            val phone = data.getStringExtra(KEY_PHONE) ?: return null
            return data.getStringExtra(KEY_PASSWORD)?.let { Credentials(phone, it) }
        }
    }
}
