package com.talnemex.incremental.list.interfaces

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.SingleInteractor

/**
 * Loads the page of items the params describe.
 */
interface GetChunkInteractor<TParams, TItem> : SingleInteractor<ItemsChunk<TParams, TItem>, TParams>
