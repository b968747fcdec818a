/*
 * Keeps a list page's content filters across recreation by writing them into the hosting
 * activity's intent on pause and reading them back when the presenter is built, and connects the
 * filter options menu to the filter view. The submenu and the MVP view can become ready in either
 * order, so onViewCreated and onCreateOptionsMenu both try to connect them.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.SubMenu
import android.view.View
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.view.FilterView
import java.io.Serializable

abstract class FilterableListFragmentBase<TPresenter : IMvpPresenter<*>, TView> :
    PageMvpFragment<TPresenter, TView>() {

    private var menuItem: SubMenu? = null
    /**
     * Uses the concrete class's simple name, so each subclass keeps separate filters in the same
     * intent, e.g. filter_state_MoviesPageFragment.
     */
    private val filterStorageKey = filterStorageKeyPrefix + javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateViewMenuIfPossible()
    }

    /**
     * Falls back to empty ContentFilters when the intent has nothing under the key or a value of
     * another type.
     */
    final override fun createMvpPresenter(): TPresenter =
        createMvpPresenter(getFilterFromIntent() ?: ContentFilters())

    protected abstract fun createMvpPresenter(predefinedFilters: ContentFilters): TPresenter

    private fun getFilterFromIntent(): ContentFilters? =
        activity?.intent?.getSerializableExtra(filterStorageKey) as? ContentFilters

    override fun onPause() {
        super.onPause()
        getPresenter()?.let { presenter ->
            activity?.intent?.putExtra(filterStorageKey, getLastFilters(presenter) as Serializable)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Returns without storing the submenu when the fragment has no activity.
        activity?.menuInflater?.inflate(R.menu.menu_filter, menu) ?: return
        val menuItem = menu.findItem(R.id.filter)
        this.menuItem = menuItem.subMenu
        updateViewMenuIfPossible()
    }

    private fun updateViewMenuIfPossible() {
        val menuItem = menuItem ?: return
        delegate.view?.let {
            findFiltersView(it).onMenuItemInflated(menuItem)
        }
    }

    protected abstract fun findFiltersView(view: TView): FilterView

    protected abstract fun getLastFilters(presenter: TPresenter): ContentFilters

    companion object {
        private const val filterStorageKeyPrefix = "filter_state_"
        private const val filterMenuOrder = 11
    }
}
