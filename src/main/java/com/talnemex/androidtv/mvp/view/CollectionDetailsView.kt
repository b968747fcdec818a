/*
 * Shows a collection's details by handing list rendering to an ItemsListView built over the same
 * RecyclerView, loading indicator and offline label, and puts the collection title into that list
 * as a TitleHeader. When a CanHandleContentPlaceForOrbs receiver is given, the list's
 * scrolled-to-top result is reported to it.
 */
package com.talnemex.androidtv.mvp.view

import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.helpers.RecyclerViewScrolledToTopHandler
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.CollectionDetails
import com.talnemex.v3.navigation.Router

class CollectionDetailsView(
        private val router: Router,
        private val list: RecyclerView,
        private val loadingIndicator: View,
        private val offlineLabel: View,
        canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs? = null
) : MvpView<CollectionDetails.Presenter>(), CollectionDetails.View {

    override val listView: ItemsListView

    init {
        listView = ItemsListView(router, list, loadingIndicator, offlineLabel)
        canHandleContentPlaceForOrbs?.let {
            RecyclerViewScrolledToTopHandler(list) {
                canHandleContentPlaceForOrbs.handleContentHasPlaceForOrbs(it)
            }
        }
    }

    override fun showTitle(title: String) {
        // Each call wraps the title in a new TitleHeader and passes it to the list view's
        // setHeader.
        listView.setHeader(TitleHeader(title))
    }

}
