/*
 * The submenu comes from menu inflation and the state comes from the presenter, at different
 * times. Either one calls fillMenu, which rebuilds the whole submenu only once both are present. A
 * click never changes the menu itself: it sends new filters to the presenter, and the next
 * showState redraws the menu.
 */
package com.talnemex.v3.view

import android.view.Menu
import android.view.SubMenu
import android.view.View
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.FilterOptionItem

/**
 * Filter options as checkable items of the page's filter submenu, one group each for genres,
 * languages and countries; a checked item toggles its id in the filters sent to the presenter.
 * The container is shown while any filter is set.
 */
class FilterView(private val filterContainer: View) : MvpView<Filter.Presenter>(), Filter.View {
    private var subMenu: SubMenu? = null
    private var state: Filter.State? = null

    fun onMenuItemInflated(subMenu: SubMenu) {
        this.subMenu = subMenu
        fillMenu()
    }

    override fun showState(state: Filter.State) {
        this.state = state
        with(state.filters) {
            filterContainer.setVisible(genresIds.isNotEmpty() || languagesIds.isNotEmpty() || countriesIds.isNotEmpty())
        }
        fillMenu()
    }

    private fun fillMenu() {
        val menu = subMenu ?: return
        val state = state ?: return
        // Cleared first, so that a rebuild does not add the items a second time.
        menu.clear()
        addGroup(menu, GENRES, state.options.genres, state.filters.genresIds) { copy(genresIds = it) }
        addGroup(menu, LANGUAGES, state.options.languages, state.filters.languagesIds) { copy(languagesIds = it) }
        addGroup(menu, COUNTRIES, state.options.countries, state.filters.countriesIds) { copy(countriesIds = it) }
    }

    private fun addGroup(
        menu: Menu,
        groupId: Int,
        options: List<FilterOptionItem>,
        selected: Set<String>,
        update: ContentFilters.(Set<String>) -> ContentFilters
    ) = options.forEach { option ->
        menu.add(groupId, Menu.NONE, Menu.NONE, option.name).apply {
            isCheckable = true
            isChecked = option.id in selected
            setOnMenuItemClickListener {
                // The toggle works against the set captured when the menu was built: with selected
                // {a, b}, clicking a sends {b} and clicking c sends {a, b, c}. The other two
                // groups come from the latest state.
                val ids = if (option.id in selected) selected - option.id else selected + option.id
                state?.let { presenter?.applyFilters(it.filters.update(ids)) }
                true
            }
        }
    }

    /**
     * These group ids only keep the three sections apart within the menu.
     */
    private companion object {
        const val GENRES = 1
        const val LANGUAGES = 2
        const val COUNTRIES = 3
    }
}
