/*
 * Gives the shared details stub activity the movie's name and HTML description.
 */
package com.talnemex.smartphone.screens.movieDetailsStub

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.smartphone.screens.detailsStub.DetailsStubActivityBase
import com.talnemex.v3.interactors.movies.ObserveMovieDetailsStubInteractor

class MovieDetailsStubActivity : DetailsStubActivityBase() {
    /**
     * Each emission of the movie's stub details becomes a (name, descriptionHtml) pair.
     */
    override fun observeDetails(id: String) =
        ObserveMovieDetailsStubInteractor(id).interact(NoParams()).map { it.info.name to it.info.descriptionHtml }
}
