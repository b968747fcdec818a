/*
 * Rx function that turns a movie details DTO into a stub item through
 * MovieDetailsStubItem.fromDto.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.v3.dto.MovieDetailsDto
import com.talnemex.v3.items.MovieDetailsStubItem
import rx.functions.Func1

internal object MovieDetailsStubMapper : Func1<MovieDetailsDto, MovieDetailsStubItem> {
    override fun call(dto: MovieDetailsDto) = MovieDetailsStubItem.fromDto(dto)
}
