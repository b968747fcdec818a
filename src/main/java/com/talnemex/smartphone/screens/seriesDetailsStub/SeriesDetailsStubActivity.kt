/*
 * Supplies the details stub with a series' name and HTML description, loaded by id through
 * GetSeriesInfoInteractor and turned into an observable of that pair.
 */
package com.talnemex.smartphone.screens.seriesDetailsStub

import com.talnemex.smartphone.screens.detailsStub.DetailsStubActivityBase
import com.talnemex.v3.interactors.series.GetSeriesInfoInteractor

class SeriesDetailsStubActivity : DetailsStubActivityBase() {
    override fun observeDetails(id: String) =
        GetSeriesInfoInteractor().getInfoById(id).map { it.info.name to it.info.descriptionHtml }.toObservable()
}
