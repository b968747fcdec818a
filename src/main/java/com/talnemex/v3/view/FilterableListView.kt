/*
 * Combines an item list view and a filter view into one composite view. Its presenter reaches each
 * part through these two properties.
 */
package com.talnemex.v3.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.FilterableList
import com.talnemex.v3.navigation.Router

class FilterableListView(
    filterContainer: View,
    list: RecyclerView,
    offlineLabel: View,
    loadingIndicator: View,
    emptyLabel: View?,
    router: Router
) : MvpView<FilterableList.Presenter>(), FilterableList.View {
    /**
     * The empty label may be null. The other indicators and the router are passed straight
     * through.
     */
    override val listView = ItemsListView(
        list = list,
        offlineLabel = offlineLabel,
        emptyLabel = emptyLabel,
        loadingIndicator = loadingIndicator,
        router = router
    )
    override val filterView = FilterView(filterContainer)
}
