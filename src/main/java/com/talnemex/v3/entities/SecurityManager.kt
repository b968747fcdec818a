/*
 * Loads the account's security settings through an RxSingleCache and rebroadcasts them when they
 * change. The fetch calls the server only for an authorized user and yields null otherwise.
 * onSecurityChanged clears the cache and emits on the subject, so observeSecuritySettings
 * subscribers fetch again. PIN and parental-control changes call it after the server call
 * completes. Switching profile or account also resets the PIN verification window.
 */
package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.TvApplication
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.SecuritySettings
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

object SecurityManager {
    private val subject = PublishSubject.create<Long>()

    private val cache = RxSingleCache<SecuritySettings?>(true,
            resetByTimeoutMs = 5_000L) {
            val tokenAuthenticator = TokenAuthenticator.getInstance()
            if (tokenAuthenticator.isUserAuthorized)
                (ApiUser().getSecuritySettings()
                        .map { SecuritySettings.from(it.data, TvApplication.instance.resources) })
            else Single.just(null)
        }

    fun getSecuritySettings(): Single<SecuritySettings?> = cache.get()

    fun observeSecuritySettings(): Observable<SecuritySettings?> =
            subject.startWith(System.currentTimeMillis())
                    .switchMap {
                        getSecuritySettings().toObservable()
                    }

    fun changeParentalControl(parentalControlEnabled: Boolean): Completable =
            ApiUser().changeParentalControl(parentalControlEnabled)
                    .toCompletable()
                    .doOnCompleted { onSecurityChanged() }

    fun createNewPin(pin: String): Completable =
            ApiUser().createNewPin(pin)
                    .toCompletable()
                    .doOnCompleted { onSecurityChanged() }

    fun onProfileSwitched() {
        PinVerificationManager.reset()
    }

    /**
     * Clears the settings and notifies observers, then resets the PIN window.
     */
    fun onAccountSwitched() {
        onSecurityChanged()
        onProfileSwitched()
    }

    fun onSecurityChanged() {
        // The cache is reset before the emission, so the fetch that the emission triggers goes
        // through the cleared cache.
        cache.reset()
        subject.onNext(System.currentTimeMillis())
    }
}
