/*
 * Adapts a page id into an (offset, limit) paging function that fetches short banner DTOs through
 * Api.rest.shortBanners.
 */
package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.BannerDto

import rx.Single

internal class AllBannersRequest(val pageId: String)
    : (Int, Int) -> Single<ListItemsResponse<BannerDto>> {
    override fun invoke(offset: Int, limit: Int): Single<ListItemsResponse<BannerDto>> {
        return Api.rest.shortBanners(pageId, offset, limit)
    }
}
