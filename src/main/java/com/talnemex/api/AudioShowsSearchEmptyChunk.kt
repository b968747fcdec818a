/*
 * Func1 that maps a Throwable to an audio show search chunk for error recovery.
 */
package com.talnemex.api

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.ShortAudioshowDto
import com.talnemex.v3.items.params.PaginatedSearchParams

import rx.functions.Func1

// Any search error yields an empty chunk
internal object AudioShowsSearchEmptyChunk
    : Func1<Throwable, ItemsChunk<PaginatedSearchParams, ShortAudioshowDto>> {
    // The error is discarded, so a failure looks the same as zero results.
    override fun call(e: Throwable) = ItemsChunk<PaginatedSearchParams, ShortAudioshowDto>(emptyList())
}
