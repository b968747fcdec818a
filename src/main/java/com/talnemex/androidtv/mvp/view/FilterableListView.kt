/*
 * Puts an item list together with a filter view for one titled screen, so that each filter state
 * redraws the list header with the current filters. Menu offset changes go straight to the list.
 * When an orb callback is given, scrolling to the top tells it whether there is room for orbs, and
 * the orb's click opens the filter editor, animated from the header title.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.androidtv.items.TitleHeaderWithFilters
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleMenuOffsetChange
import com.talnemex.androidtv.mainscreen.helpers.RecyclerViewScrolledToTopHandler
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.FilterableList
import com.talnemex.v3.navigation.Router

class FilterableListView(
    router: Router,
    private val list: RecyclerView,
    loadingIndicator: View,
    offlineLabel: View,
    fragment: Fragment,
    private val title: String,
    canHandleContentPlaceForOrbs: CanHandleContentPlaceForOrbs?
) : MvpView<FilterableList.Presenter>(), CanHandleMenuOffsetChange, FilterableList.View {

    /**
     * The first header has no filter state, so it shows only the title until the filter view gets
     * its first state.
     */
    override val listView = ItemsListView(
        router,
        list,
        loadingIndicator,
        offlineLabel,
        TitleHeaderWithFilters(title, null)
    )

    /**
     * Each filter state replaces the header with a new one built from the same title.
     */
    override val filterView = FilterView(fragment, title) { state ->
        listView.setHeader(TitleHeaderWithFilters(title, state))
    }

    override fun handleMenuOffsetChange(offset: Float, maxMenuOffset: Float) =
        listView.handleMenuOffsetChange(offset, maxMenuOffset)

    init {
        canHandleContentPlaceForOrbs?.let {
            // The handler is created only when a callback is given; each change in whether there
            // is room is passed on together with the filter-click action.
            RecyclerViewScrolledToTopHandler(list) { hasPlace ->
                it.handleContentHasPlaceForOrbs(hasPlace) { handleFilterOrbClick() }
            }
        }
    }

    private fun handleFilterOrbClick() {
        // Position 0 has no view holder once it has scrolled out of view, so titleView can be
        // null; the editor still opens, with a null view given to the transition builder.
        val titleView = list.findViewHolderForAdapterPosition(0)
            ?.itemView
            ?.findViewById<View>(R.id.title)
        filterView.startFiltersEditorDialog(titleView)
    }
}
