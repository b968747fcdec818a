package com.talnemex.api

import com.talnemex.v3.items.params.ChannelsParams

/**
 * Copy paging params with the given page.
 */
internal object ChannelsPageUpdate : (ChannelsParams, Int) -> ChannelsParams {

    /**
     * Returns a new copy, leaving the given params and all other fields unchanged.
     */
    override fun invoke(params: ChannelsParams, page: Int): ChannelsParams =
        params.copy(offset = page)
}
