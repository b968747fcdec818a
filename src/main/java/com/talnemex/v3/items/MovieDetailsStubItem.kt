/*
 * Reduced movie details that hold only common vod info and an optional favorite flag.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.MovieDetailsDto

data class MovieDetailsStubItem(
        val favorite: Boolean? = null,
        /**
         * Retrieve common vod info
         */
        val info: BaseVodInfo
) {
    companion object {
        /**
         * Reads only info from the dto; favorite stays null.
         */
        fun fromDto(dto: MovieDetailsDto) = MovieDetailsStubItem(info = BaseVodInfo.fromMovieDto(dto))
    }
}
