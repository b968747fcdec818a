/*
 * Supplies favorite ids only for item lists that contain a supported class, searching SegmentItem
 * children recursively. Each subscription first replays the last set seen by any earlier
 * subscription.
 */
package com.talnemex.v3.entities

import com.talnemex.v3.items.SegmentItem
import rx.Observable
import kotlin.reflect.KClass

class FavoritesCache(
    private val manager: FavoritesManager,
    private val supportedItems: Set<KClass<*>>
) {
    /**
     * Shared state: it starts empty and is overwritten on every emission from any subscription.
     */
    private var lastFavorites: Set<String> = emptySet()

    fun observeFavorites(forItems: List<Any>): Observable<Set<String>> {
        return if (forItems.hasSupportedItems()) {
            manager.observeFavoriteIds()
                .map { it.toSet() }
                .doOnNext { lastFavorites = it }
                .startWith(lastFavorites)
        } else {
            // Lists with no supported items get one empty set and never update.
            Observable.just(emptySet())
        }
    }

    /**
     * Matches exact runtime classes only, so subclasses of a supported class do not count.
     */
    private fun List<Any>.hasSupportedItems(): Boolean = any { item -> supportedItems.contains(item::class) } ||
            hasCollectionWithSupportedItems()

    private fun List<Any>.hasCollectionWithSupportedItems(): Boolean = filterIsInstance<SegmentItem>()
        .any { segment -> segment.items.filterNotNull().hasSupportedItems() }
}
