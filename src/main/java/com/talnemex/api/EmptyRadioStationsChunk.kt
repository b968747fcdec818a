package com.talnemex.api

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.RadioStationDto
import com.talnemex.v3.items.params.PaginatedSearchParams

import rx.functions.Func1

// Falls back to an empty chunk when the search request fails
internal object EmptyRadioStationsChunk : Func1<Throwable, ItemsChunk<PaginatedSearchParams, RadioStationDto>> {

    /**
     * Every error type is mapped the same way, so callers see an empty result instead of the
     * failure.
     */
    override fun call(ignored: Throwable): ItemsChunk<PaginatedSearchParams, RadioStationDto> {
        return ItemsChunk(emptyList())
    }
}
