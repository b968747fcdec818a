package com.talnemex.smartphone.screens.searchByDate

import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.presenter.ItemsListPresenter
import java.util.Date

/**
 * A paged search result for [query], limited to the dates from [startDate] to [endDate] when they
 * are set. The date selection itself lives outside this screen: [onOpenDateSelection] asks for it,
 * [onDataSelected] tells it the query and dates shown here.
 */
class FilterableByDateListPresenter(
    val query: String,
    val startDate: Date?,
    val endDate: Date?,
    interactor: GetChunkInteractor<PaginatedSearchParams, *>,
    private val onDataSelected: (String?, Date?, Date?) -> Unit,
    private val onOpenDateSelection: () -> Unit
) : ItemsListPresenter() {

    init {
        setItemsChunkInteractor(interactor, PaginatedSearchParams(query, startDate?.time, endDate?.time))
    }

    override fun onViewAttached() {
        super.onViewAttached()
        onDataSelected(query, startDate, endDate)
    }

    fun openDateSelection() = onOpenDateSelection()
}
