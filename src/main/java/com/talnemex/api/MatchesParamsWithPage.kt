/*
 * Returns a copy of the matches params with only the offset changed.
 */
package com.talnemex.api

import com.talnemex.v3.items.params.MatchesParams

internal object MatchesParamsWithPage : (MatchesParams, Int) -> MatchesParams {
    override fun invoke(params: MatchesParams, offset: Int): MatchesParams =
        params.copy(offset = offset)
}
