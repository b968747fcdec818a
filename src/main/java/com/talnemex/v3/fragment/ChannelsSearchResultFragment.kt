/*
 * Gives SearchResultFragmentBase a new GetChannelsSearchResultInteractor on each call, for channel
 * results.
 */
package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetChannelsSearchResultInteractor

class ChannelsSearchResultFragment : SearchResultFragmentBase() {
    override fun getInteractor() = GetChannelsSearchResultInteractor()
}
