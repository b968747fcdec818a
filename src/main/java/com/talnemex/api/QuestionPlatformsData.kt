/*
 * Unwraps a question platforms list response to its data list; the return type is inferred from
 * response.data.
 */
package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.QuestionPlatformDto

import rx.functions.Func1

internal object QuestionPlatformsData :
    Func1<ListItemsResponse<QuestionPlatformDto>, List<QuestionPlatformDto>> {
    override fun call(response: ListItemsResponse<QuestionPlatformDto>) =
        response.data
}
