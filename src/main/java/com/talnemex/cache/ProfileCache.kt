/*
 * Caches the current user's profile and whether that user is adult, and exposes observables that
 * re-read them. Each cached Single is dropped when UserChangeNotifier reports a user change later
 * than its cache timestamp. invalidate also drops them and signals the profile observers. The
 * profile loader is a shared cached Single, so its subscribers share one request, and a failed
 * load removes itself so the next call retries. The adult flag comes from the profile unless
 * setAdult supplies it.
 */
package com.talnemex.cache

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.utils.UserChangeNotifier
import com.talnemex.v3.items.ProfileItem
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

object ProfileCache {
    private var currentProfile: Single<ProfileItem>? = null
    private val currentProfileChanged = PublishSubject.create<Any>()
    private val ageChanged = PublishSubject.create<Any>()
    private var isAdult: Single<Boolean>? = null
    private var adultCacheTimestamp = 0L
    private var lastCacheTimestamp = 0L

    val adultMinAge by lazy {
        TvApplication.getInstance().resources.getInteger(R.integer.adult_min_age)
    }

    fun invalidate(): ProfileCache {
        isAdult = null
        lastCacheTimestamp = 0L
        currentProfile = null
        currentProfileChanged.onNext(Any())
        return this
    }

    fun isAdult(): Single<Boolean> {
        if (UserChangeNotifier.getInstance().whenUserChanged() > adultCacheTimestamp) {
            isAdult = null
        }
        return isAdult ?: createAdultChecker()
    }

    fun setAdult(adult: Boolean) {
        adultCacheTimestamp = System.currentTimeMillis()
        isAdult = Single.just(adult)
        ageChanged.onNext(Any())
    }

    fun observeCurrentProfile(): Observable<ProfileItem> = currentProfileChanged
        .startWith(System.currentTimeMillis())
        .switchMap { getCurrentProfile().toObservable() }
        .distinctUntilChanged()

    fun observeCurrentProfileChanged(): Observable<Unit> = currentProfileChanged
        .switchMap { getCurrentProfile().toObservable() }
        .map { it?.id }
        .distinctUntilChanged()
        .map { Unit }

    fun observeAdult(): Observable<Boolean> = currentProfileChanged
        .mergeWith(ageChanged)
        .startWith(System.currentTimeMillis())
        .flatMap { isAdult().toObservable() }
        .distinctUntilChanged()


    @Synchronized
    fun getCurrentProfile(): Single<ProfileItem> {

        if (UserChangeNotifier.getInstance().whenUserChanged() > lastCacheTimestamp) {
            currentProfile = null
        }

        return currentProfile ?: createProfileLoader()
    }

    private fun createAdultChecker(): Single<Boolean> =
        Single.defer { getCurrentProfile() }.map { profile -> profile?.isAdult ?: false }.also {
            adultCacheTimestamp = System.currentTimeMillis()
            isAdult = it
        }

    @Synchronized
    private fun dropProfileLoader(loader: Single<ProfileItem>?) {
        // The identity check stops a late error from dropping a newer loader. It works because
        // loader is assigned before anything subscribes.
        if (currentProfile === loader) {
            currentProfile = null
        }
    }

    private fun createProfileLoader(): Single<ProfileItem> = if (TokenAuthenticator.getInstance().isUserAuthorized) {
        var loader: Single<ProfileItem>? = null
        ApiUser().getCurrentProfile()
            .map { response -> ProfileItem.fromData(response.data).withIsCurrent(true) }
            .doOnError { it.printStackTrace(); dropProfileLoader(loader) }
            .toObservable()
            .cache()
            .toSingle()
            .also {
                lastCacheTimestamp = System.currentTimeMillis()
                loader = it
                currentProfile = it
            }
    } else {
        // Without an authorized user the profile is null, which createAdultChecker maps to false.
        // This Single is never stored, so every call creates a new one.
        Single.just<ProfileItem>(null)
    }
}
