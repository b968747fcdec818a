/*
 * Declares the contract between a search widget view and its presenter: the presenter handles
 * query edits, submits and suggestion taps, and the view renders either Hidden or suggestions.
 */
package com.talnemex.v3.contracts

import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.v3.navigation.Router

object SearchWidget {
    sealed class State {
        object Hidden : State()
        data class Search(val suggestions: List<SearchSuggestionItem>) : State()
    }

    interface View {
        fun initQuery(query: String)
        fun renderState(state: State)
    }

    interface Presenter {
        fun show()
        fun hide()
        fun onQueryChanged(query: String)
        /**
         * Navigation actions receive the Router as an argument instead of the presenter keeping
         * one.
         */
        fun onSubmitQuery(router: Router)
        fun onSuggestionClick(item: SearchSuggestionItem, router: Router)
    }
}
