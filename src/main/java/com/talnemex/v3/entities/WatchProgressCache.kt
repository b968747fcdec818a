/*
 * Caches watch-progress percentages per content id in memory, fetching missing or expired ones
 * from the user API and keeping each for ten minutes. On first use, a subscription clears the
 * whole map and signals invalidation whenever the current profile changes or a watch completes
 * (debounced by ten seconds). Callers either read once through getOrLoadProgresses or observe a
 * stream that reloads after each invalidation.
 */
package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.cache.ProfileCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.v3.entities.utils.WatchCompletedEvent
import com.talnemex.v3.items.WatchProgressInfo
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object WatchProgressCache {
    private val updateCacheIntervalMs = TimeUnit.MINUTES.toMillis(10)
    private val onCacheInvalidated = PublishSubject.create<Unit>()

    private val cache = ConcurrentHashMap<String, Entry>()

    init {
        val onProfileChanged = ProfileCache.observeCurrentProfileChanged()
        val onWatchCompleted = WatchCompletedEvent.observe()
                .debounce(10, TimeUnit.SECONDS)
                .map { Unit }

        // Drop cached progresses whenever the profile changes or a watch completes
        Observable.merge(onProfileChanged, onWatchCompleted)
                .subscribeBy(onNext = {
                    cache.clear()
                    onCacheInvalidated.onNext(Unit)
                })
    }

    /**
     * Emits the fresh cached values first, then loads at once and again after every invalidation;
     * switchMap drops a load still running when a newer invalidation arrives, and identical
     * consecutive maps are suppressed.
     */
    fun observeProgresses(contentIds: List<String>): Observable<Map<String, Int>> = onCacheInvalidated
            .startWith(Unit)
            .switchMap { getOrLoadProgresses(contentIds).toObservable() }
            .startWith(getCachedProgresses(contentIds))
            .distinctUntilChanged()

    /**
     * Unauthorized users or an empty id list get an empty map without any request, and only ids
     * lacking a fresh entry are fetched.
     */
    fun getOrLoadProgresses(contentIds: List<String>): Single<Map<String, Int>> = if (TokenAuthenticator.getInstance().isUserAuthorized && contentIds.isNotEmpty()) {
        val progressOnLoaded = getCachedProgresses(contentIds)
        val idsToLoad = contentIds - progressOnLoaded.keys

        if (idsToLoad.isEmpty()) {
            Single.just(progressOnLoaded)
        } else {
            ApiUser().getWatchProgresses(idsToLoad)
                    .map {
                        it.associate {
                            // A completed progress counts as 100 whatever its percents are.
                            it.resource.id to (it.id to (if (it.completed) 100 else it.percents))
                        }.let {
                            val expiresAt = System.currentTimeMillis() + updateCacheIntervalMs
                            // Ids the server did not return get no entry, so they are requested
                            // again on the next call.
                            idsToLoad
                                    .map { id ->
                                        it[id]?.let { (progressId, percents) ->
                                            id to Entry(progressId, percents, expiresAt)
                                        }
                                    }
                                    .filterNotNull().let {
                                        cache.putAll(it)
                                    }
                        }

                        // Reading back every requested id merges fetched and still-fresh values;
                        // an entry with null percents is left out.
                        getCachedProgresses(contentIds)
                    }
        }
    } else {
        Single.just(emptyMap())
    }

    fun getOrLoadProgressesWithIds(contentIds: List<String>): Single<Map<String, WatchProgressInfo>> =
            getOrLoadProgresses(contentIds)
                    .map {
                        // The progress id is read from the cache at mapping time, so an id whose
                        // entry was cleared in between is dropped.
                        it.entries
                                .map { entry -> cache[entry.key]?.progressId?.let { entry.key to WatchProgressInfo(it, entry.value) } }
                                .filterNotNull().toMap()
                    }

    private fun getCachedProgresses(contentIds: List<String>): Map<String, Int> {
        val nowMs = System.currentTimeMillis()
        return contentIds.mapNotNull { id ->
            cache[id]?.percentsIfFresh(nowMs)?.let { id to it }
        }.toMap()
    }

    private data class Entry(val progressId: String, val percentsWatched: Int?, val expiresAtTimestamp: Long) {
        /**
         * An entry whose timestamp equals now already counts as stale.
         */
        fun percentsIfFresh(now: Long) = if (expiresAtTimestamp > now) {
            percentsWatched
        } else {
            null
        }
    }
}
