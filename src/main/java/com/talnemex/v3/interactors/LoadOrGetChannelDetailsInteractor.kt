/*
 * Fetches channel details through ChannelsDetailsCache, checking the cache before choosing what to
 * emit first.
 */
package com.talnemex.v3.interactors

import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.items.ChannelDetailsItem
import rx.Observable

/** The channel's details by id: at once when cached, otherwise Loading first and then the details. */
class LoadOrGetChannelDetailsInteractor : ObservableInteractor<LoadOrGetChannelDetailsInteractor.Result<ChannelDetailsItem>, String> {

    /**
     * Wraps emissions so that a subscriber can tell a pending load from a result.
     */
    sealed class Result<T> {
        class Loading<T> : Result<T>()
        data class Loaded<T>(val data: T) : Result<T>()
    }

    override fun interact(params: String): Observable<Result<ChannelDetailsItem>> {
        // Non-null only when the cache already holds this id; it is then used instead of a fresh
        // get.
        val cached = ChannelsDetailsCache.getIfCached(params)
        val loaded = (cached ?: ChannelsDetailsCache.get(params)).toObservable().map<Result<ChannelDetailsItem>> { Result.Loaded(it) }
        // A cached channel emits Loaded alone; an uncached one emits Loading, then Loaded when the
        // load ends. Errors pass through unwrapped.
        return if (cached != null) loaded else loaded.startWith(Result.Loading<ChannelDetailsItem>())
    }
}
