/*
 * Emits the current profile's favorite items in the order of its favorite ids, reloading them when
 * the profile or its favorite-id list changes. A profile change clears the in-memory cache. An
 * unchanged id list replays the cached list. A changed id list first replays the previous list,
 * then emits the newly loaded one.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.cache.ProfileCache
import com.talnemex.difflist.WithId
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.FavoritesManager
import com.talnemex.v3.items.params.PaginatedByIdsParams
import rx.Observable

class ObserveFavoriteItemsInteractor<T : WithId>(
    private val favoritesManager: FavoritesManager,
    private val getItemsByIds: GetChunkInteractor<PaginatedByIdsParams, T>
) : ObservableInteractor<List<T>, NoParams> {
    /**
     * The last loaded list and the id list it was loaded for are written together in
     * loadItemsByIds and cleared together on profile change.
     */
    private var cached: List<T>? = null
    private var lastProfileId: String? = null
    private var cachedForIds: List<String>? = null

    override fun interact(params: NoParams): Observable<List<T>> =
        ProfileCache.observeCurrentProfile()
            .map { it?.id }
            .distinctUntilChanged()
            .switchMap { profileId ->
                //On profile change, force items update
                if (lastProfileId != profileId) {
                    // Clearing both values means the new profile's first id list always triggers a
                    // load, and the old profile's items are never prepended to it.
                    cached = null
                    cachedForIds = null
                    lastProfileId = profileId
                }
                //Load favorite items for profile
                favoritesManager.observeFavoriteIds()
                    .distinctUntilChanged()
                    .switchMap { ids -> getCachedOrLoadItemsByIds(ids) }
            }

    private fun getCachedOrLoadItemsByIds(ids: List<String>): Observable<List<T>> =
            getCachedIfIdsMatch(ids)
                ?: loadItemsByIds(ids).let { request ->
                    cached?.let { request.startWith(it) } ?: request
                }

    /**
     * Items are reordered by their position in ids: ids [b, a] with loaded items [a, b] give [b,
     * a]. An item whose id is missing from ids gets index -1 and sorts first.
     */
    private fun loadItemsByIds(ids: List<String>) =
            getItemsByIds
                .interact(PaginatedByIdsParams(ids = ids))
                .toObservable()
                .map { chunk -> chunk.items.sortedBy { ids.indexOf(it.id) } }
                .doOnNext {
                    cached = it
                    cachedForIds = ids
                }

    @Suppress("UNCHECKED_CAST")
    private fun getCachedIfIdsMatch(ids: List<String>): Observable<List<T>>? = if (ids == cachedForIds)
        /**
         * The cast is sound because cachedForIds is set only together with a non-null cached list,
         * so a match means cached is present.
         */
        Observable.just(cached) as Observable<List<T>>
    else
        null

}
