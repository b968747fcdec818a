/*
 * Builds the radio page's presenter: a filterable list whose chunks come from the API's radio
 * station request, shown under the radio stations content type, with the predefined filters passed
 * through unchanged.
 */
package com.talnemex.smartphone.features.radio.page

import com.talnemex.api.Api
import com.talnemex.features.radio.RadioStation
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.fragment.FilterableListFragment
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.params.PaginationWithFiltersParams
import com.talnemex.v3.presenter.FilterableListPresenter

/** The radio page: the server's radio stations, page by page, under the chosen filters. */
class RadioStationsPage : FilterableListFragment() {
    override fun createMvpPresenter(predefinedFilters: ContentFilters): FilterableListPresenter = FilterableListPresenter(
        predefinedFilters,
        object : GetChunkInteractor<PaginationWithFiltersParams, RadioStation> {
            // Each call makes one API request for the given page and filters, and every station
            // DTO in the returned chunk becomes a RadioStation through RadioStation.fromDto.
            override fun interact(params: PaginationWithFiltersParams) =
                Api().getRadioStations(params).map { chunk -> chunk.mapItems { RadioStation.fromDto(it) } }
        },
        ContentType.RADIO_STATIONS
    )
}
