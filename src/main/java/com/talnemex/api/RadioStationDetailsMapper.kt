/*
 * Unwraps a single-item radio station response to its data, which may be null, so callers
 * downstream must handle absence.
 */
package com.talnemex.api

import com.talnemex.api.util.OneItemResponse
import com.talnemex.v3.dto.RadioStationDto
import rx.functions.Func1

/**
 * Map response to [RadioStationDto].
 */
internal object RadioStationDetailsMapper : Func1<OneItemResponse<RadioStationDto>, RadioStationDto?> {

    override fun call(response: OneItemResponse<RadioStationDto>): RadioStationDto? =
        response.data
}
