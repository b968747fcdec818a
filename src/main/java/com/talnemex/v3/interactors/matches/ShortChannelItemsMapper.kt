/*
 * Rx map function converting channel DTOs to ShortChannelItems one by one, in the same order.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.v3.dto.ShortChannelDto
import com.talnemex.v3.items.ShortChannelItem
import rx.functions.Func1

internal object ShortChannelItemsMapper : Func1<List<ShortChannelDto>, List<ShortChannelItem>> {
    override fun call(dtos: List<ShortChannelDto>) = dtos.map { ShortChannelItem.fromDto(it) }
}
