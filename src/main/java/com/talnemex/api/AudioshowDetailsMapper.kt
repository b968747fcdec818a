/*
 * Func1 that unwraps a one-item audioshow details response, returning only its data for the next
 * RxJava step.
 */
package com.talnemex.api

import com.talnemex.api.util.OneItemResponse
import com.talnemex.v3.dto.AudioshowDetailsDto

import rx.functions.Func1

internal object AudioshowDetailsMapper
    : Func1<OneItemResponse<AudioshowDetailsDto>, AudioshowDetailsDto> {
    override fun call(response: OneItemResponse<AudioshowDetailsDto>) = response.data
}
