/*
 * Lambdas that turn a page of collection DTOs into a page of display items typed as Any, so chunks
 * of channels, movies and series can share one list type.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.ShortChannelDto
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.params.CollectionItemsParams

// The item each collection kind shows; an on-air channel gets its current event later from the items updater.

internal val channelLogoMapper = { chunk: ItemsChunk<CollectionItemsParams, ShortChannelDto> ->
    chunk.mapItems<Any> { ShortChannelItem.fromDto(it) }
}

/**
 * Same channel DTO as channelLogoMapper, wrapped in OnAirChannelItem instead of shown as the bare
 * channel.
 */
internal val channelPreviewMapper = { chunk: ItemsChunk<CollectionItemsParams, ShortChannelDto> ->
    chunk.mapItems<Any> { OnAirChannelItem(ShortChannelItem.fromDto(it)) }
}

internal val moviePosterMapper = { chunk: ItemsChunk<CollectionItemsParams, ShortVodDto> ->
    chunk.mapItems<Any> { ShortMoviePosterItem.fromDto(it) }
}

/**
 * Poster and preview mappers read the same ShortVodDto; only the item type built differs.
 */
internal val moviePreviewMapper = { chunk: ItemsChunk<CollectionItemsParams, ShortVodDto> ->
    chunk.mapItems<Any> { ShortMoviePreviewItem.fromDto(it) }
}

/**
 * Series come as the same vod DTO as movies and are built as series posters.
 */
internal val seriesPosterMapper = { chunk: ItemsChunk<CollectionItemsParams, ShortVodDto> ->
    chunk.mapItems<Any> { ShortSeriesPosterItem.fromDto(it) }
}
