/*
 * Gives SearchResultFragmentBase a new GetAudioshowsSearchResultInteractor on each getInteractor
 * call, for audioshow search results.
 */
package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetAudioshowsSearchResultInteractor

class AudioshowSearchResultFragment : SearchResultFragmentBase() {
    override fun getInteractor() = GetAudioshowsSearchResultInteractor()
}
