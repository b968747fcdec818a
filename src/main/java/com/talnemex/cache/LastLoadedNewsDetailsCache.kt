/*
 * Loads one news item by id through Api and maps the answer to NewsDetailsItem for the base cache.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.v3.items.NewsDetailsItem
import rx.Single

/**
 * The news item opened last.
 */
object LastLoadedNewsDetailsCache : LastLoadedItemCache<NewsDetailsItem, String>() {
    override fun load(id: String): Single<NewsDetailsItem> =
        Api().getNews(id).map { NewsDetailsItem.fromDto(it) }
}
