/*
 * Gives SearchResultFragmentBase a new GetMoviesSearchResultInteractor on each call, for movie
 * results.
 */
package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetMoviesSearchResultInteractor

class MoviesSearchResultFragment : SearchResultFragmentBase() {
    override fun getInteractor() = GetMoviesSearchResultInteractor()
}
