/*
 * Pulls the mqtt section out of the StbConfigDto in a single-item response and returns it as the
 * push config.
 */
package com.talnemex.api

import com.talnemex.api.util.OneItemResponse
import com.talnemex.v3.dto.configs.PushConfigDto
import com.talnemex.v3.dto.configs.StbConfigDto

import rx.functions.Func1

internal object PushConfigData : Func1<OneItemResponse<StbConfigDto>, PushConfigDto> {

    override fun call(response: OneItemResponse<StbConfigDto>): PushConfigDto {
        return response.data.mqtt
    }
}
