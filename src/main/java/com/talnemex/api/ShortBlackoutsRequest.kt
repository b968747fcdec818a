/*
 * Binds a channel id so the REST blackouts call can be made with only page and page size.
 */
package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.ShortBlackoutDto
import rx.Single

internal class ShortBlackoutsRequest(private val channelId: String) : (Int, Int) -> Single<ListItemsResponse<ShortBlackoutDto>> {

    override fun invoke(page: Int, pageSize: Int): Single<ListItemsResponse<ShortBlackoutDto>> =
        Api.rest.shortBlackouts(page, pageSize, channelId)
}
