/*
 * Unwraps a single-item vote response, returning its data as is, null included.
 */
package com.talnemex.api

import com.talnemex.api.util.OneItemResponse
import com.talnemex.v3.dto.VoteDto
import rx.functions.Func1

/**
 * Get vote from response.
 */
internal object GetVoteMapper : Func1<OneItemResponse<VoteDto>, VoteDto?> {

    override fun call(response: OneItemResponse<VoteDto>): VoteDto? = response.data
}
