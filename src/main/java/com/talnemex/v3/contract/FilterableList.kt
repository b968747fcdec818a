/*
 * A list sub-view paired with a filter sub-view, with no methods of its own.
 */
package com.talnemex.v3.contract

object FilterableList {
    interface View {
        val listView: ItemsList.View
        val filterView: Filter.View
    }

    interface Presenter
}
