/*
 * Returns the list of API-defined pages just as ApiDefinedPagesCache gives it, with no parameters
 * and no mapping.
 */
package com.talnemex.v3.interactors.pages

import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.PageItem

import rx.Single

class GetApiDefinedPagesListInteractor : SingleInteractor<List<PageItem>, NoParams> {
    override fun interact(params: NoParams): Single<List<PageItem>> = ApiDefinedPagesCache.get()
}
