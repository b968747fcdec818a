/*
 * State pairs FilterOptions with ContentFilters and is Serializable as a whole; the Presenter
 * applies a ContentFilters value.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.FilterOptions

import java.io.Serializable

object Filter {

    data class State(val options: FilterOptions, val filters: ContentFilters) : Serializable
    interface View {
        fun showState(state: State)
    }

    interface Presenter {
        fun applyFilters(filters: ContentFilters)
    }
}
