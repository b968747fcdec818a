/*
 * Turns an access list response into a map from each record's resource id to its allowed flag.
 */
package com.talnemex.api

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.dto.AccessDto

import rx.functions.Func1

internal object AccessesByResourceId : Func1<ListItemsResponse<AccessDto>, Map<String, Boolean>> {

    override fun call(response: ListItemsResponse<AccessDto>): Map<String, Boolean> {
        // If two records share a resource id, associate keeps the later record's flag.
        return response.data.associate { it.resource.id to it.allowed }
    }
}
