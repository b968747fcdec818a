/*
 * Looks up a page block by its id across every block page in the page list.
 */
package com.talnemex.v3.interactors.pages

import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.v3.items.PageBlockItem
import com.talnemex.v3.items.PageItem

import rx.Single

/**
 * The page source defaults to the shared page cache but can be replaced, for example with a fixed
 * list.
 */
class GetPageBlockByIdInteractor(private val getMenuPages: () -> Single<List<PageItem>> = { ApiDefinedPagesCache.get() }) {

    // Flattens the blocks of all Blocks pages in list order and returns the first whose id
    // matches, or null when none does.
    fun getPageBlock(params: String): Single<PageBlockItem?> = getMenuPages()
            .map { pageItems ->
                pageItems
                        .filterIsInstance<PageItem.Blocks>()
                        .flatMap { it.blocks }
                        .firstOrNull { it.id == params }
            }
}
