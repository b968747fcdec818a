/*
 * Loads the page list from the API, converts each DTO and drops those that `fromDto` turns into
 * null. Every caller shares one `RxSingleCache`. Each successful load also copies the list and its
 * first page's id into plain fields, so other code can read them synchronously without
 * subscribing.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.api.ApiError
import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.rx.retryDelayedWhenCondition
import com.talnemex.lib.R
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.PageItem
import rx.Single

object ApiDefinedPagesCache {

    private var cachedMainPageIdInternal: String? = null
    private var cachedPagesInternal: List<PageItem>? = null

    /**
     * Read once, when the object is first touched, so the application instance must already exist
     * by then.
     */
    private val defaultRetryCount = TvApplication.instance.resources.getInteger(R.integer.try_count_before_offline)
    private val cache = RxSingleCache<List<PageItem>> { Api().getPages().map { pages -> pages.mapNotNull { PageItem.fromDto(it) } }.doOnSuccess {
            // An empty page list sets the main page id to null.
            cachedMainPageIdInternal = it.firstOrNull()?.id
            cachedPagesInternal = it
        }.retryDelayedWhenCondition(maxRetries = defaultRetryCount, retryDelayMillis = 1000) {
            isRetryNeeded(it)
        }
    }

    val cachedMainPageId: String?
        get() = cachedMainPageIdInternal

    val cachedPages: List<PageItem>?
        get() = cachedPagesInternal

    /**
     * The retry condition is true only for API errors flagged as invalid-parameter errors; any
     * other failure returns false here.
     */
    private fun isRetryNeeded(t: Throwable): Boolean {
        return t is ApiError && t.isInvalidApiParameterError
    }

    fun get(): Single<List<PageItem>> = cache.get()
}
