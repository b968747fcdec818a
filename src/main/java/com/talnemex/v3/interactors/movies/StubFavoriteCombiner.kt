package com.talnemex.v3.interactors.movies

import com.talnemex.v3.items.MovieDetailsStubItem
import rx.functions.Func2

/** The stub with the latest favourite status. */
internal object StubFavoriteCombiner : Func2<MovieDetailsStubItem, Boolean?, MovieDetailsStubItem> {
    override fun call(stub: MovieDetailsStubItem, favorite: Boolean?) = stub.copy(favorite = favorite)
}
