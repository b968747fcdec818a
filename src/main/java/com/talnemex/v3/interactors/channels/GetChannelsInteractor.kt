/*
 * Loads one chunk of short channels and maps its DTOs to items, fetching extra chunks along the
 * way when the params ask for them. loadChunk makes two passes in order. The first tops up a
 * first-ids request to its limit. The second keeps requesting following chunks while the params
 * still call for more. Each extra chunk is merged into the running result with ItemsChunk.combine,
 * so the caller gets one chunk whose next params point past everything that was loaded.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.utils.LogTv
import com.talnemex.v3.dto.ShortChannelDto
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.ChannelsParams
import rx.Single

class GetChannelsInteractor : GetChunkInteractor<ChannelsParams, ShortChannelItem> {

    override fun interact(params: ChannelsParams): Single<ItemsChunk<ChannelsParams, ShortChannelItem>> =
        loadChunk(params).map {
            ItemsChunk(
                items = it.items.map { item -> ShortChannelItem.fromDto(item) },
                nextChunkParams = it.nextChunkParams,
                possibleTotalCount = it.possibleTotalCount
            )
        }

    private fun loadChunk(params: ChannelsParams): Single<ItemsChunk<ChannelsParams, ShortChannelDto>> = Api()
        .getShortChannels(params)
        .flatMap { loadNextChunkIfNeededToFillLimit(params, it) }
        .flatMap { loadNextChunkIfNeeded(it) }

    private fun loadNextChunkIfNeeded(chunk: ItemsChunk<ChannelsParams, ShortChannelDto>): Single<ItemsChunk<ChannelsParams, ShortChannelDto>> {
        val nextChunkParams = chunk.nextChunkParams
        return if (nextChunkParams != null && nextChunkParams.isNeedLoadNextChunk(chunk))
            Api().getShortChannels(nextChunkParams)
                .map {
                    LogTv.d(
                        "GetChannelsInteractor",
                        "result size = ", chunk.items.size, " total ", chunk.possibleTotalCount
                    )
                    ItemsChunk.combine(chunk, it)
                }
                .flatMap {
                    // Recursing on the merged chunk lets paging go on until the server returns no
                    // next params or isNeedLoadNextChunk turns false.
                    if (it.nextChunkParams != null) loadNextChunkIfNeeded(it) else Single.just(it)
                }
        else Single.just(chunk)
    }

    /**
     * Loading continues while a non-blank loadUntilContainsId is still missing from every item
     * gathered so far. Once that id is found, or when no id is set, the loadUntilComplete flag
     * decides.
     */
    private fun ChannelsParams.isNeedLoadNextChunk(
        chunk: ItemsChunk<ChannelsParams, ShortChannelDto>
    ): Boolean = when {
        loadUntilContainsId.isNotBlank() &&
                chunk.items.none { it.id == loadUntilContainsId } -> true
        else -> loadUntilComplete
    }

    private fun loadNextChunkIfNeededToFillLimit(
        params: ChannelsParams,
        chunk: ItemsChunk<ChannelsParams, ShortChannelDto>
    ): Single<ItemsChunk<ChannelsParams, ShortChannelDto>> {
        // A negative or zero limitLeft means the first response already filled the limit, so no
        // top-up is made.
        val limitLeft = params.limit - chunk.items.size
        // A top-up happens only when the caller asked for firstIdsMode and the server's next
        // params have left that mode. For example, with limit 20 and 15 items returned, it
        // requests 5 more. The combined chunk's next params then get limit 20 back, so later
        // chunks are full-sized again.
        return chunk.nextChunkParams
            ?.takeIf { !it.firstIdsMode && params.firstIdsMode && limitLeft > 0 }
            ?.copy(limit = limitLeft)
            ?.let { nextParamsCopy ->
                Api().getShortChannels(nextParamsCopy)
                    .map { next ->
                        ItemsChunk.combine(chunk, next).copy(
                            nextChunkParams = next.nextChunkParams?.copy(limit = params.limit)
                        )
                    }
            } ?: Single.just(chunk)
    }
}
