/*
 * Func1 that unwraps a one-item collection response into its CollectionDto data.
 */
package com.talnemex.api

import com.talnemex.api.util.OneItemResponse
import com.talnemex.v3.dto.CollectionDto

import rx.functions.Func1

internal object CollectionByIdMapper
    : Func1<OneItemResponse<CollectionDto>, CollectionDto> {
    override fun call(response: OneItemResponse<CollectionDto>) = response.data
}
