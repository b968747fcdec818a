/*
 * Finds a page whose slug or id equals the given string.
 */
package com.talnemex.v3.interactors.pages

import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.v3.items.PageItem

import rx.Single

class GetPageBySlugOrIdInteractor(private val getMenuPages: () -> Single<List<PageItem>> = { ApiDefinedPagesCache.get() }) {
    // Pages are checked in list order, so a slug match on an earlier page wins over an id match
    // later; null if none.
    fun getPage(params: String): Single<PageItem?> = getMenuPages().map { pageItems ->
        pageItems.firstOrNull { it.info.slug == params || it.id == params }
    }
}
