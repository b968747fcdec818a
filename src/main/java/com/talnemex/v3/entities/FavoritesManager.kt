package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.cache.ProfileCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.ContentType
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

/**
 * Local favorites manager that caches favorite items locally.
 * Operations with favorites that are made by [FavoritesManager] will be automatically reflected locally
 */
abstract class FavoritesManager(val type: ContentType) {
    private val globalChanges = PublishSubject.create<Any>()
    // "null" as second value means that the status has to be taken from the cache
    private val statusChanges = PublishSubject.create<Pair<String, Boolean?>>()

    /**
     * Anonymous users get an empty list without a request.
     */
    private val cache = RxSingleCache {
        if (TokenAuthenticator.getInstance().isUserAuthorized) {
            ApiUser().getFavoriteIds(type)
        } else {
            Single.just(emptyList<String>())
        }
    }

    /**
     * The first profile emission and every later change of profile id reset the cache; repeats of
     * the same id are skipped.
     */
    init {
        ProfileCache.observeCurrentProfile()
            .map { it?.id }
            .distinctUntilChanged()
            .subscribeBy { onGlobalChanges() }
    }

    /**
     * Get list of favorite ids
     * @return  - list of favorite ids
     */
    fun getFavoriteIds() = cache.get()

    /**
     * Observe list of favorite ids
     * @return  - observable of list of ids
     */
    fun observeFavoriteIds(): Observable<List<String>> = observeFavoritesChanged().switchMap { cache.get().toObservable() }

    /**
     * Observe favorites changes
     * @return  - observable of any value
     */
    fun observeFavoritesChanged() = globalChanges
        .mergeWith(statusChanges.map { Any() })
        .startWith(Any())

    /**
     * Observe current favorite status by id
     * @param id - id of content
     * @return Observable of current status, null if the user is not authorized
     */
    fun observeFavoriteStatusById(id: String): Observable<Boolean?> {
        return statusChanges
            .filter { it.first == id }
            .startWith(Pair(id, null))
            .switchMap { (id, newStatus) ->
                when {
                    // Authorization is checked on each emission, so a signed-out user gets null.
                    !TokenAuthenticator.getInstance().isUserAuthorized -> Observable.just<Boolean?>(null)
                    newStatus == null -> {
                        cache.get()
                            .toObservable()
                            .map<Boolean?> { ids -> ids.contains(id) }
                    }
                    else -> Observable.just<Boolean?>(newStatus)
                }
            }
    }

    fun addToFavorites(id: String): Completable {
        return if (TokenAuthenticator.getInstance().isUserAuthorized) {
            ApiUser().addToFavorites(type, id)
                .doOnCompleted { onStatusChanged(id, true) }
        } else {
            // An unauthorized add opens sign in and completes without adding anything.
            PageManager.getInstance().showPage(Page.SIGN_IN)
            Single.just(Unit).toCompletable()
        }
    }

    fun removeFromFavorites(id: String): Completable {
        return ApiUser().removeFromFavorites(type, id)
            .doOnCompleted { onStatusChanged(id, false) }
    }

    private fun onStatusChanged(id: String, newStatus: Boolean) {
        // Reset before emitting, so subscribers reloading on this signal fetch fresh ids.
        cache.reset()
        statusChanges.onNext(Pair(id, newStatus))
    }

    private fun onGlobalChanges() {
        cache.reset()
        globalChanges.onNext(Any())
    }
}
