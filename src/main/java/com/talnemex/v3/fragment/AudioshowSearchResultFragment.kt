package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetAudioshowsSerachResultInteractor

class AudioshowSearchResultFragment : SearchResultFragmentBase() {
    override fun getInteractor() = GetAudioshowsSerachResultInteractor()
}
