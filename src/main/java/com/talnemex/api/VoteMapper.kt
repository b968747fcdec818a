/*
 * Returns a single-item vote response's data unchanged, null included, same as GetVoteMapper.
 */
package com.talnemex.api

import com.talnemex.api.util.OneItemResponse
import com.talnemex.v3.dto.VoteDto
import rx.functions.Func1

internal object VoteMapper : Func1<OneItemResponse<VoteDto>, VoteDto?> {

    override fun call(response: OneItemResponse<VoteDto>): VoteDto? = response.data
}
