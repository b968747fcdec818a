/*
 * Contract for search: the presenter receives query edits and submits, and the view renders result
 * segments wrapped in the offline-or-loading state.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.SearchResultSegmentItem

object SearchScreen {
    /**
     * resultForQuery holds the query these segments answer.
     */
    data class State(val segments: List<SearchResultSegmentItem>, val resultForQuery: String)

    interface View {
        fun renderState(state: MayOfflineOrLoading<State>)
        fun setInitQuery(query: String)
    }

    interface Presenter {
        /**
         * cleanCached defaults to false.
         */
        fun onQueryChanged(query: String, cleanCached: Boolean = false)
        fun onSubmitClick()
    }
}
