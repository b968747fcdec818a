/*
 * BaseVodInfo is a flat, serializable view of a movie or series details DTO, built only through
 * the two companion factories. Each factory turns nullable DTO collections into lists, drops blank
 * or non-positive values, and gets images, ratings, cast roles and share text from helper objects.
 * Both factories follow the same steps. They differ in the share message, in where languages come
 * from, and in duration and downloadability, which only movies read from the DTO.
 */
package com.talnemex.v3.items

import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.v3.dto.CastMemberDto
import com.talnemex.v3.dto.MovieDetailsDto
import com.talnemex.v3.dto.RatingDto
import com.talnemex.v3.dto.SeriesDetailsDto
import com.talnemex.v3.utils.ContentSharingHelper
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * originalName is never null here: the factories pass an empty string when the DTO's original name
 * is missing or equals the display name.
 */
data class BaseVodInfo(
    val id: String,
    val name: String,
    val descriptionHtml: String,
    val actors: List<String>,
    val directors: List<String>,
    val writers: List<String>,
    val ageRestrictionTag: String?,
    val countries: List<String>,
    val genres: List<String>,
    val genreIds: List<String>,
    val languages: List<String>,
    val preview: Image?,
    val poster: Image?,
    val banner: Image?,
    val originalName: String,
    val productionYear: Int?,
    val userRating: Float?,
    val imdbRating: Float?,
    val kinopoiskRating: Float?,
    val releaseDate: Date?,
    val slug: String,
    val trailer: TrailerItem?,
    val catalogName: String?,
    val catalogLogo: Image?,
    val studioLogo: Image?,
    val marker: Marker?,
    val studios: List<String>,
    val share: String,
    val durationInMinutes: Int,
    val downloadable: Boolean) : Serializable {

    companion object {

        fun fromMovieDto(dto: MovieDetailsDto): BaseVodInfo {
            // Takes the tag of the first certification rating flagged as possibly inappropriate.
            // It is null when the list is null or has no flagged entry; the explicit == true
            // handles a nullable flag.
            val ageTag = dto.certificationRatings?.find { it.mayBeInappropriate == true }?.tag
            val countries = dto.countries?.mapNotNull { it.name } ?: emptyList()
            val genres = dto.genres?.mapNotNull { it.name } ?: emptyList()
            // map keeps every genre, while genres above uses mapNotNull on names. So when some
            // genre names are null, genreIds is longer than genres and the two lists no longer
            // line up by index.
            val genresIds = dto.genres?.map { it.id }.orEmpty()
            // The single language field is used only when the languages list itself is null; an
            // empty list stays empty.
            val languages = dto.languages?.mapNotNull { it.name } ?: listOfNotNull(dto.language?.name)
            val trailer = dto.trailer?.let { TrailerItem.fromDto(it, dto) }
            val previewImage = Image.preview(dto.images)
            val poster = Image.poster(dto.images)
            // When there is no banner image, the poster image is used in its place.
            val banner = Image.banner(dto.images) ?: Image.poster(dto.images)

            val catalog = dto.catalog?.name
            val studios = dto.studios.mapNotNull { studio -> studio.name?.takeIf { it.isNotBlank() } }
            // Returns null when the original name equals the display name, so the screen can skip
            // a repeated title; orEmpty at construction turns that null into "".
            val originalName = if (dto.originalName != dto.name)
                dto.originalName
            else
                null
            // A year of 0 or less is treated as unknown and stored as null.
            val year = dto.productionYear?.takeIf { it > 0 }

            val ratings = dto.ratings
            val ratingUser = RatingDto.user(ratings)
            val ratingKinopoisk = RatingDto.kinopoisk(ratings)
            val ratingIMDb = RatingDto.imdb(ratings)
            val releaseDate = dto.releaseDate?.let { DateFormatHelper.parseDateString(it) }

            val message = ContentSharingHelper.movieMessage(dto.slug, dto.name)
            val catalogLogo = Image.logo(dto.catalog?.images)
            val studioLogo = Image.logo(dto.studios.firstOrNull()?.images)
            // Only the first marker string is compared against the Marker keys; an unknown key
            // gives no marker.
            val marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() }
            // toMinutes truncates, so 5999 seconds gives 99 minutes. A missing duration gives 0.
            val duration = TimeUnit.SECONDS.toMinutes(dto.durationSec ?: 0).toInt()
            val downloadable = dto.downloadable ?: false
            // Arguments are positional, so their order must match the constructor. The IMDb rating
            // goes before the Kinopoisk rating, which is the reverse of the order they are
            // computed above.
            return BaseVodInfo(dto.id, dto.name, dto.descriptionHtml, CastMemberDto.actors(dto.castMembers), CastMemberDto.directors(dto.castMembers), CastMemberDto.writers(dto.castMembers),
                    ageTag, countries, genres, genresIds, languages, previewImage, poster, banner, originalName.orEmpty(), year,
                    ratingUser, ratingIMDb, ratingKinopoisk, releaseDate, dto.slug, trailer,
                    catalog, catalogLogo, studioLogo, marker, studios, message, duration, downloadable)
        }

        fun fromSeriesDto(dto: SeriesDetailsDto): BaseVodInfo {
            val ageTag = dto.certificationRatings?.find { it.mayBeInappropriate == true }?.tag
            val countries = dto.countries?.mapNotNull { it.name } ?: emptyList()
            val genres = dto.genres?.mapNotNull { it.name } ?: emptyList()
            val genresIds = dto.genres?.map { it.id }.orEmpty()
            val trailer = dto.trailer?.let { TrailerItem.fromDto(it, dto) }
            // Series take languages only from the single language field, never from a list.
            val languages = listOfNotNull(dto.language?.name)

            val previewImage = Image.preview(dto.images)
            val poster = Image.poster(dto.images)
            val banner = Image.banner(dto.images) ?: Image.poster(dto.images)

            val catalog = dto.catalog?.name
            val studios = dto.studios.mapNotNull { studio -> studio.name?.takeIf { it.isNotBlank() } }
            val originalName = if (dto.originalName != dto.name)
                dto.originalName
            else
                null
            val year = dto.productionYear?.takeIf { it > 0 }

            val ratings = dto.ratings
            val ratingUser = RatingDto.user(ratings)
            val ratingKinopoisk = RatingDto.kinopoisk(ratings)
            val ratingIMDb = RatingDto.imdb(ratings)
            val releaseDate = dto.releaseDate?.let { DateFormatHelper.parseDateString(it) }

            val message = ContentSharingHelper.seriesMessage(dto.slug, dto.name)
            val catalogLogo = Image.logo(dto.catalog?.images)
            val studioLogo = Image.logo(dto.studios.firstOrNull()?.images)
            val marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() }
            // Series always get a duration of 0 and downloadable set to false, whatever the DTO
            // contains.
            return BaseVodInfo(dto.id, dto.name, dto.descriptionHtml, CastMemberDto.actors(dto.castMembers), CastMemberDto.directors(dto.castMembers), CastMemberDto.writers(dto.castMembers),
                    ageTag, countries, genres, genresIds, languages, previewImage, poster, banner, originalName.orEmpty(), year,
                    ratingUser, ratingIMDb, ratingKinopoisk, releaseDate, dto.slug, trailer,
                    catalog, catalogLogo, studioLogo, marker, studios, message, 0, false)
        }
    }
}
