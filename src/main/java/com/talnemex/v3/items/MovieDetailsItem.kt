/*
 * Movie details item that pairs common vod info with playable content info, both built from one
 * MovieDetailsDto. Favorite and vote are optional.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.MovieDetailsDto

data class MovieDetailsItem(
        val favorite: Boolean? = null,
        val vote: VoteItem? = null,
        /**
         * Retrieve common vod info
         */
        val info: BaseVodInfo,
        override val playableInfo: PlayableContentInfo
) : WithId, WithPlayableContentInfo {
    /**
     * The id comes from info, so it matches the id that BaseVodInfo takes from the dto.
     */
    override val id = info.id

    companion object {
        /**
         * Reads only info and playableInfo from the dto; favorite and vote keep their null
         * defaults.
         */
        fun fromDto(dto: MovieDetailsDto) = MovieDetailsItem(info = BaseVodInfo.fromMovieDto(dto), playableInfo = PlayableContentInfo.fromMovieDto(dto))
    }
}
