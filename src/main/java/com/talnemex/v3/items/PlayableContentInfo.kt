/*
 * Turns content DTOs and item objects into a serializable PlayableContentInfo, which pairs a
 * PlayableContent with its platforms, free flag, content-warning flag and purchase targets. The
 * movie, episode, channel, news and audioshow-part factories each pick the images, slug and labels
 * for their kind. They then pass through the private fromDto, which derives the shared fields in
 * one place. Catch-up events copy an existing channel info instead, while trailers and highlights
 * build a fixed free, Android-only info directly.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.dto.AudioshowDetailsDto
import com.talnemex.v3.dto.CertificationRatingDto
import com.talnemex.v3.dto.ChannelDetailsDto
import com.talnemex.v3.dto.EpisodeDto
import com.talnemex.v3.dto.MovieDetailsDto
import com.talnemex.v3.dto.NewsDto
import com.talnemex.v3.dto.SeasonDto
import com.talnemex.v3.dto.SeriesDetailsDto
import com.talnemex.v3.dto.StreamInfoDto

import java.io.Serializable
import java.util.Locale

data class PlayableContentInfo(
    val platforms: List<String>,
    val free: Boolean,
    val content: PlayableContent,
    val mayBeInappropriate: Boolean,
    val contentToPurchase: ContentToPurchase?,
    val seasonsToPurchase: List<ContentToPurchase.Season>?
) : Serializable {
    companion object {
        /**
         * Content counts as free only when its distribution equals this value exactly; news items
         * pass it unconditionally.
         */
        private const val distributionFree = "free"

        fun fromMovieDto(dto: MovieDetailsDto) = dto.run {
            val preview = Image.poster(images)
            // When Image.banner returns null, the poster image is reused here.
            val poster = Image.banner(images) ?: preview
            fromDto(
                streamInfo,
                distribution,
                id,
                slug,
                PlayableContent.Type.MOVIE,
                certificationRatings,
                contentToPurchase = ContentToPurchase.Movie(id, name, poster, preview),
                title = name,
                preview = poster,
                poster = preview
            )
        }

        /**
         * Builds an episode entry whose purchase options are the whole series plus each of its
         * seasons, with the series id as parent.
         */
        fun fromEpisodeDto(
            seriesDto: SeriesDetailsDto,
            episodeDto: EpisodeDto,
            seasonDto: SeasonDto
        ) =
            seriesDto.run {
                val preview = Image.poster(seriesDto.images)
                // This series image is also the fallback preview when the episode has no preview
                // image of its own.
                val poster = Image.banner(seriesDto.images) ?: preview

                // The slug uses zero-padded numbers under Locale.ROOT, so series slug "show",
                // season 2, episode 5 gives "show/S02E05" on any device locale. The subtitle drops
                // the season when the series has showSeasonHeaders false.
                fromDto(
                    episodeDto.streamInfo,
                    episodeDto.distribution,
                    episodeDto.id,
                    String.format(
                        Locale.ROOT,
                        "%s/S%02dE%02d",
                        seriesDto.slug,
                        seasonDto.number,
                        episodeDto.number
                    ),
                    PlayableContent.Type.EPISODE,
                    certificationRatings,
                    contentToPurchase = ContentToPurchase.Series(id, name, poster, preview),
                    seasonsToPurchase = seriesDto.seasons.map {
                        // Every season of the series becomes a purchase option, not only the one
                        // being played, and each links back to the series id.
                        ContentToPurchase.Season(
                            it.id,
                            seriesDto.name,
                            it.number,
                            poster,
                            preview,
                            seriesDto.id
                        )
                    },
                    title = name,
                    subtitle = ShortEpisodeItem.buildLabel(
                        TvApplication.instance,
                        season = if (showSeasonHeaders) seasonDto.number else null,
                        episode = episodeDto.number
                    ),
                    preview = Image.preview(episodeDto.images) ?: poster,
                    poster = preview,
                    parentId = id
                )
            }

        /**
         * Channels pass null ratings, so mayBeInappropriate is always false for them. The live
         * preview also serves as the purchase preview.
         */
        fun fromChannelDto(dto: ChannelDetailsDto) =
            dto.run {
                val logo = Image.logo(images)
                val preview = Image.livePreview(this.preview)
                fromDto(
                    streamInfo,
                    distribution,
                    id,
                    slug,
                    PlayableContent.Type.CHANNEL,
                    null,
                    contentToPurchase = ContentToPurchase.Channel(id, name, preview, logo),
                    title = name,
                    preview = preview,
                    logo = logo,
                    dvbPosition = dvbPosition
                )
            }

        /**
         * Returns null when the news item has no stream info. Otherwise it is always free and has
         * an empty rating list, so it is never flagged.
         */
        fun fromNewsDto(dto: NewsDto) =
            dto.run {
                streamInfo?.let {
                    val preview = Image.preview(dto.images)
                    fromDto(
                        it,
                        distributionFree,
                        id,
                        slug,
                        PlayableContent.Type.NEWS,
                        emptyList(),
                        title = name,
                        preview = preview
                    )
                }
            }

        /**
         * The part id doubles as the slug, the show name becomes the title and the part number a
         * localized subtitle, with no purchase target.
         */
        fun fromPartDto(
            dto: AudioshowDetailsDto.PartDto,
            audioShowName: String,
            cover: Image?
        ) =
            dto.run {
                fromDto(
                    streamInfo,
                    distribution,
                    id,
                    id,
                    PlayableContent.Type.AUDIOSHOW_PART,
                    emptyList(),
                    title = audioShowName,
                    subtitle = TvApplication.instance.getString(R.string.part_number, number),
                    logo = cover
                )
            }

        /**
         * Only catch-up events yield a result, and only when the channel already has playable
         * info. The channel's platforms, free flag and purchase targets are kept, while the
         * content is replaced.
         */
        fun fromChannelEvent(channelDetails: ChannelDetailsItem, event: ProgramEventItem) =
            if (event.type == EventType.CATCHUP)
                channelDetails.playableInfo?.let {
                    // The event reuses the channel's allowed DRMs and gets a slug such as
                    // "sport-event-42" for channel slug "sport" and event id 42.
                    it.copy(
                        content = PlayableContent(
                            event.id, "${channelDetails.info.slug}-event-${event.id}",
                            PlayableContent.Type.CATCHUP, it.content.allowedDrms,
                            channelDetails.info.logo, event.preview,
                            title = event.name, subtitle = channelDetails.info.name,
                            parentId = channelDetails.id
                        )
                    )

                }
            else
                null

        /**
         * Trailers are always free, Android-only and unflagged, with nothing to purchase.
         */
        fun fromTrailer(trailer: TrailerItem) =
            PlayableContentInfo(
                platforms = listOf("android"),
                free = true,
                content = PlayableContent.fromTrailer(trailer),
                mayBeInappropriate = false,
                contentToPurchase = null,
                seasonsToPurchase = emptyList()
            )

        /**
         * Highlights get the same fixed settings as trailers.
         */
        fun fromHighlight(highlight: MatchHighlightItem) =
            PlayableContentInfo(
                platforms = listOf("android"),
                free = true,
                content = PlayableContent.fromHighlight(highlight),
                mayBeInappropriate = false,
                contentToPurchase = null,
                seasonsToPurchase = emptyList()
            )

        /**
         * With no stream info, the platforms default to Android alone and the DRM list is empty,
         * and a null distribution counts as not free. Content is flagged when any rating has
         * mayBeInappropriate true, so a null list or null flags leave it false: ratings with flags
         * [null, false] give false, and [false, true] give true.
         */
        private fun fromDto(
            streamInfo: StreamInfoDto?,
            distribution: String?,
            id: String,
            slug: String,
            type: PlayableContent.Type,
            certificationRatings: List<CertificationRatingDto>?,
            contentToPurchase: ContentToPurchase? = null,
            seasonsToPurchase: List<ContentToPurchase.Season> = emptyList(),
            title: String? = null,
            subtitle: String? = null,
            preview: Image? = null,
            poster: Image? = null,
            logo: Image? = null,
            parentId: String? = null,
            dvbPosition: Int? = null
        ) =
            PlayableContentInfo(
                platforms = streamInfo?.platforms ?: listOf("android"),
                free = distribution == distributionFree,
                content = PlayableContent(
                    id, slug, type, streamInfo?.drms ?: listOf(),
                    logo, preview, poster, title, subtitle, parentId, dvbPosition
                ),
                mayBeInappropriate = certificationRatings
                    ?.any { it.mayBeInappropriate == true } == true,
                contentToPurchase = contentToPurchase,
                seasonsToPurchase = seasonsToPurchase
            )
    }
}
