/*
 * Abstract filterable list page that supplies the layout, builds a FilterableListView from the
 * filter container, grid, offline label, loading indicator and empty stub, and tells the base
 * class where the filter view and last filters live. Subclasses only pick the presenter through
 * createMvpPresenter(predefinedFilters).
 */
package com.talnemex.v3.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FilterableListPresenter
import com.talnemex.v3.view.FilterView
import com.talnemex.v3.view.FilterableListView

abstract class FilterableListFragment : FilterableListFragmentBase<FilterableListPresenter, FilterableListView>() {
    override val layoutRes = R.layout.fragment_filterable_list_page


    override fun createMvpView(view: View, activity: FragmentActivity): FilterableListView = FilterableListView(
        view.findViewById(R.id.filterContainer),
        view.findViewById(R.id.grid),
        view.findViewById(R.id.offlineLabel),
        view.findViewById(R.id.loadingIndicator),
        view.findViewById(R.id.emptyStubLabel),
        RouterImpl(activity)
    )

    /**
     * The base class reads this in onPause to save the filters into the activity intent.
     */
    override fun getLastFilters(presenter: FilterableListPresenter): ContentFilters =
        presenter.filterPresenter.lastFilters

    override fun findFiltersView(view: FilterableListView): FilterView = view.filterView
}
