/*
 * Picks the main page from the shared page list as a single asynchronous result.
 */
package com.talnemex.v3.interactors.pages

import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.PageItem

import rx.Single

class GetMainPageInteractor : SingleInteractor<PageItem, NoParams> {
    /**
     * Prefers the first Blocks page marked main, else falls back to the first page; an empty list
     * makes first() throw, so the Single errors.
     */
    override fun interact(params: NoParams): Single<PageItem> = ApiDefinedPagesCache.get()
            .map { pages ->
                pages.firstOrNull { it is PageItem.Blocks && it.isMain }
                        ?: pages.first()
            }
}
