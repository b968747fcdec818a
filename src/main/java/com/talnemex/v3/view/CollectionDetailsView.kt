/*
 * Hands the list's rendering to an ItemsListView built from the given views. The title has no view
 * here and goes out through the callback, so the host decides where it appears.
 */
package com.talnemex.v3.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.CollectionDetails
import com.talnemex.v3.navigation.Router

/**
 * A collection's items as a list; its name goes to [onTitleReady].
 */
class CollectionDetailsView(
    grid: RecyclerView,
    offlineLabel: View,
    loadingIndicator: View,
    router: Router,
    private val onTitleReady: (String) -> Unit
) : MvpView<CollectionDetails.Presenter>(), CollectionDetails.View {
    override val listView = ItemsListView(grid, loadingIndicator, offlineLabel, router)

    override fun showTitle(title: String) = onTitleReady(title)
}
