package com.talnemex.v3.interactors

import com.talnemex.cache.LastLoadedItemCache
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable

/** The item by id: at once when the cache holds it, otherwise Loading first and then the loaded item. */
class LoadOrGetFromCacheInteractor<T>(
    private val cache: LastLoadedItemCache<T, String>
) : ObservableInteractor<LoadOrGetFromCacheInteractor.Result<T>, String> {

    sealed class Result<T> {
        class Loading<T> : Result<T>()
        data class Loaded<T>(val data: T) : Result<T>()
    }

    override fun interact(params: String): Observable<Result<T>> {
        val loaded = cache.get(params).toObservable().map<Result<T>> { Result.Loaded(it) }
        return if (cache.isCached(params)) loaded else loaded.startWith(Result.Loading<T>())
    }
}
