/*
 * Unwraps a stream response's data; a null data value throws NullPointerException via the non-null
 * assertion.
 */
package com.talnemex.api

import com.talnemex.api.util.OneItemResponse
import com.talnemex.v3.dto.StreamDto
import rx.functions.Func1

internal object StreamMapper : Func1<OneItemResponse<StreamDto>, StreamDto> {

    override fun call(response: OneItemResponse<StreamDto>): StreamDto = response.data!!
}
