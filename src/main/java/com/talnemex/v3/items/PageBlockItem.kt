/*
 * Builds page blocks from a page DTO, skipping blocks whose type cannot be resolved and adding a
 * vote-offer block on main pages, or wraps a connection as a sensor block.
 */
package com.talnemex.v3.items

import com.talnemex.iot.interfaces.items.ConnectionItem
import com.talnemex.v3.dto.BlockDto
import com.talnemex.v3.dto.PageDto
import java.io.Serializable

data class PageBlockItem(
    val id: String?,
    val type: PageBlockType
) : Serializable {

    companion object {

        private const val voteOfferId = "vote_offer"

        /**
         * Example: resolved blocks [A, B] become [A, vote, B], and [A] becomes [A, vote]; an empty
         * list stays empty, so add(1, …) never goes out of range.
         */
        fun fromPage(page: PageDto, isMainPage: Boolean): List<PageBlockItem> =
            page.blocks?.mapNotNull { fromDto(it, page.id) }.orEmpty()
                .toMutableList()
                .also { blocks ->
                    // The vote offer goes second on a non-empty main page
                    (PageBlockType.VoteOffer).takeIf { blocks.isNotEmpty() && isMainPage }
                        ?.let { voteBlock -> blocks.add(1, PageBlockItem(voteOfferId, voteBlock)) }
                }

        /**
         * Null when the type is unresolved; fromPage drops such blocks.
         */
        fun fromDto(dto: BlockDto, pageId: String): PageBlockItem? =
            PageBlockType.fromDto(dto, pageId)?.let {
                PageBlockItem(dto.id, it)
            }

        fun sensorBlock(connection: ConnectionItem, title: String) = PageBlockItem(
            id = connection.channelId,
            type = PageBlockType.Sensors(connection, title)
        )
    }
}
