/*
 * Gives SearchResultFragmentBase a new GetEventsSearchResultInteractor on each call, for event
 * results.
 */
package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetEventsSearchResultInteractor

class EventsSearchResultFragment : SearchResultFragmentBase() {
    override fun getInteractor() = GetEventsSearchResultInteractor()
}
