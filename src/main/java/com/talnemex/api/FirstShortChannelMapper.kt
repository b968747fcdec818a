/*
 * Reduces a list response of short channels to its first entry, or null when the data list is
 * empty.
 */
package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.ShortChannelDto
import rx.functions.Func1

/**
 * Get first response channel.
 */
internal object FirstShortChannelMapper : Func1<ListItemsResponse<ShortChannelDto>, ShortChannelDto?> {
    override fun call(response: ListItemsResponse<ShortChannelDto>): ShortChannelDto? =
        response.data.firstOrNull()
}
