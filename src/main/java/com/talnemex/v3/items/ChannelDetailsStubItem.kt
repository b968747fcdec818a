/*
 * Pairs channel info from a DTO with a favorite flag, which fromDto sets to false rather than the
 * null that ChannelDetailsItem uses.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ChannelDetailsDto

data class ChannelDetailsStubItem(
    val favorite: Boolean?,
    val info: ChannelDetailsInfoItem
) {
    companion object {
        fun fromDto(dto: ChannelDetailsDto): ChannelDetailsStubItem =
            ChannelDetailsStubItem(
                favorite = false,
                info = ChannelDetailsInfoItem.fromDto(dto)
            )
    }
}
