/*
 * Unwraps a single-item response to the network info it carries, for use as an Rx map step.
 */
package com.talnemex.api

import com.talnemex.api.util.OneItemResponse
import com.talnemex.v3.dto.NetworkInfoDto

import rx.functions.Func1

internal object NetworkInfoData :
    Func1<OneItemResponse<NetworkInfoDto>, NetworkInfoDto> {

    override fun call(response: OneItemResponse<NetworkInfoDto>): NetworkInfoDto {
        return response.data
    }
}
