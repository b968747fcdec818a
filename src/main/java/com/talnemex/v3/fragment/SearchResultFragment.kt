/*
 * Gives SearchResultFragmentBase a new GetSearchResultInteractor on each call, for general
 * results.
 */
package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetSearchResultInteractor

class SearchResultFragment : SearchResultFragmentBase() {
    override fun getInteractor() = GetSearchResultInteractor()
}
