/*
 * Shows the filterable content list for series, pairing the shared filterable page base with a
 * series interactor and the SERIES content type.
 */
package com.talnemex.androidtv.fragment

import com.talnemex.v3.interactors.series.GetSeriesInteractor
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.presenter.FilterableListPresenter

class SeriesPageFragment : FilterablePageFragmentBase<FilterableListPresenter>() {
    override fun createMvpPresenter() = FilterableListPresenter(interactor = GetSeriesInteractor(), contentType = ContentType.SERIES)
}
