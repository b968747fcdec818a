/*
 * Gives SearchResultFragmentBase a new GetSeriesSearchResultInteractor on each call, for series
 * results.
 */
package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetSeriesSearchResultInteractor

class SeriesSearchResultFragment : SearchResultFragmentBase() {
    override fun getInteractor() = GetSeriesSearchResultInteractor()
}
