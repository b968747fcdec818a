/*
 * Builds the filter options for one content type. It requests the genres, languages and countries
 * lists and combines them through Single.zip into one FilterOptions, which fails if any of the
 * three requests fails.
 */
package com.talnemex.v3.interactors.filters

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.FilterOptionItem
import com.talnemex.v3.items.FilterOptions
import rx.Single

class GetFilterOptionsInteractor(private val contentType: ContentType) : SingleInteractor<FilterOptions, NoParams> {

    override fun interact(params: NoParams): Single<FilterOptions> =
            Single.zip(
                    loadOptions("genres"),
                    loadOptions("languages"),
                    loadOptions("countries")
            ) { genres, languages, countries ->
                FilterOptions(genres, languages, countries)
            }

    /**
     * Entries for which FilterOptionItem.from returns null are dropped, so the list can be shorter
     * than the response.
     */
    private fun loadOptions(type: String): Single<List<FilterOptionItem>> {
        return Api().getFilterOptions(type, contentType.key).map { list ->
            list.mapNotNull { FilterOptionItem.from(it) }
        }
    }
}
