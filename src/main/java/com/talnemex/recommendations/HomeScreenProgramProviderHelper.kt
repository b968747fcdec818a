/*
 * Publishes and maintains Android TV home-screen preview programs through the TvContract
 * preview-program provider. createTvProviderNotification inserts one program per call. On
 * WITH_CHANNELS channels it prefers a live builder made from the event airing now, and otherwise
 * falls back to a builder made from the recommendation itself. updateLiveEvent later overwrites an
 * existing row by id with a newer event, and loadProgramsFromProvider reads rows back into
 * ProviderProgramItem values. Both builder paths share buildRecommendationIntent for their deep
 * links, and deleteNotificationsInChannel removes programs through a channel-scoped URI.
 */
package com.talnemex.recommendations

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat

import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.recommendations.HomeScreenRecommendationChannelItem.ChannelType
import com.talnemex.utils.LogTv

import java.util.Date

object HomeScreenProgramProviderHelper {

    /**
     * These are column positions into PROGRAMS_MAP_PROJECTION, and each must equal the position of
     * its name in that array; reordering one without the other makes the cursor reads in
     * loadProgramsFromProvider return the wrong columns.
     */
    internal val PROGRAMS_COLUMN_ID_INDEX = 0
    internal val PROGRAMS_COLUMN_CHANNEL_ID_INDEX = 1
    internal val PROGRAMS_COLUMN_LIVE_INDEX = 2
    internal val PROGRAMS_COLUMN_EPG_ID_INDEX = 3
    internal val PROGRAMS_COLUMN_BROWSABLE_INDEX = 4
    internal val PROGRAMS_COLUMN_START_TIME_UTC_MILLIS = 5
    internal val PROGRAMS_COLUMN_END_TIME_UTC_MILLIS = 6

    /**
     * internal_provider_id is read back as the EPG id, matching what the builders store through
     * setInternalProviderId (channelIdEpg or recommendation.id).
     */
    val PROGRAMS_MAP_PROJECTION = arrayOf(
        "_id",
        "channel_id",
        "live",
        "internal_provider_id",
        "browsable",
        "start_time_utc_millis",
        "end_time_utc_millis"
    )

    /**
     * Queries the preview-programs table with no selection or sort order, logs each row and maps
     * it to a ProviderProgramItem in cursor order.
     */
    fun loadProgramsFromProvider(context: Context): List<ProviderProgramItem> {
        val result = ArrayList<ProviderProgramItem>()
        context.contentResolver.query(
            TvContractCompat.PreviewPrograms.CONTENT_URI, PROGRAMS_MAP_PROJECTION,
            null, null, null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Rows whose channel_id is null are skipped rather than mapped.
                if (!cursor.isNull(PROGRAMS_COLUMN_CHANNEL_ID_INDEX)) {
                    val channelId = cursor.getLong(PROGRAMS_COLUMN_CHANNEL_ID_INDEX)
                    val apiId = cursor.getLong(PROGRAMS_COLUMN_ID_INDEX)
                    // live and browsable are stored as integers, and any non-zero value counts as
                    // true.
                    val live = cursor.getInt(PROGRAMS_COLUMN_LIVE_INDEX) != 0
                    val epgId = cursor.getString(PROGRAMS_COLUMN_EPG_ID_INDEX)
                    val browsable = cursor.getInt(PROGRAMS_COLUMN_BROWSABLE_INDEX) != 0
                    val startTime = cursor.getLong(PROGRAMS_COLUMN_START_TIME_UTC_MILLIS)
                    val endTime = cursor.getLong(PROGRAMS_COLUMN_END_TIME_UTC_MILLIS)
                    LogTv.d(
                        "NotificationsHelper",
                        "Loaded program with apiId ", apiId,
                        " channelId ", channelId,
                        " live ", live,
                        " epgId ", epgId,
                        " start ", Date(startTime),
                        " end ", Date(endTime),
                        "  browsable ", browsable
                    )
                    result.add(
                        ProviderProgramItem(
                            apiId,
                            channelId,
                            live,
                            epgId,
                            browsable,
                            startTime,
                            endTime
                        )
                    )
                }
            }
        }
        return result
    }

    /**
     * Replaces the values of the preview program row programId with ones built from event, using
     * channelIdEpg as both the internal provider id and the deep-link id. The logo argument is
     * passed as null, so the rebuilt values carry no logo URI.
     */
    fun updateLiveEvent(
        channelId: Long,
        programId: Long,
        channelIdEpg: String,
        deeplinkPathBase: String,
        event: HomeScreenRecommendationEventItem
    ) {
        LogTv.d(
            this,
            "updateLiveEvent() called, eventTitle= ", event.name,
            " channelIdEpg= ", channelIdEpg, " channelId= ", channelId, " programId= ", programId
        )
        val builder = createLiveProgramBuilderWithEvent(
            channelId,
            channelIdEpg,
            null,
            deeplinkPathBase,
            event
        )
        val values = builder.build().toContentValues()
        // The application context comes from ApplicationBase because this method takes no Context.
        val appContext = ApplicationBase.getInstance().applicationContext
        val where = null
        val selectionArgs = null
        // Selection and its arguments are null because the row is already addressed by its id
        // inside the URI.
        appContext.contentResolver
            .update(TvContractCompat.buildPreviewProgramUri(programId), values, where, selectionArgs)
    }

    /**
     * For WITH_CHANNELS, the event currently airing supplies the title, poster, description and
     * times, while the recommendation supplies the EPG id, logo and deep-link base.
     */
    fun createTvProviderNotification(
        channelId: Long, channelType: ChannelType,
        recommendation: HomeScreenRecommendationItem,
        events: List<HomeScreenRecommendationEventItem>, context: Context
    ) {
        LogTv.d("NotificationsHelper", "createTvProviderNotification() called channelId ",
            channelId, " channelType ", channelType,
            " ", "recommendation ", recommendation)
        var builder: PreviewProgram.Builder? = null
        if (channelType == ChannelType.WITH_CHANNELS) {
            val currentEvent = findCurrentEvent(events)
            if (currentEvent != null) {
                builder = createLiveProgramBuilderWithEvent(
                    channelId,
                    recommendation.id,
                    recommendation.logo?.imageUrl,
                    recommendation.deeplinkPath,
                    currentEvent
                )
            }
        }
        // This branch is reached for non-channel types, and for channel types when no event is
        // airing now.
        if (builder == null) {
            builder = createProgramBuilder(channelId, channelType, recommendation)
        }

        val values = builder.build().toContentValues()
        val result =
            context.contentResolver.insert(TvContractCompat.PreviewPrograms.CONTENT_URI, values)
        ContentUris.parseId(result)
    }

    /**
     * Unpacks the event into the detailed overload; the event's preview image becomes the poster
     * art.
     */
    private fun createLiveProgramBuilderWithEvent(
        channelId: Long,
        channelIdEpg: String,
        channelLogo: String?,
        deeplinkPathBase: String,
        event: HomeScreenRecommendationEventItem
    ): PreviewProgram.Builder {
        return createLiveProgramBuilderWithEvent(
            channelId,
            channelIdEpg,
            event.name,
            event.preview?.imageUrl,
            event.description,
            event.startAt,
            event.endAt,
            channelLogo,
            deeplinkPathBase
        )
    }

    /**
     * Builds a live TYPE_CHANNEL program. Poster and logo are set only when their URLs are
     * non-null.
     */
    private fun createLiveProgramBuilderWithEvent(
        channelId: Long,
        channelIdEpg: String,
        eventTitle: String?,
        eventPosterUrl: String?,
        eventDescription: String?,
        startAt: Date?,
        endAt: Date?,
        eventLogoUrl: String?,
        deeplinkPathBase: String
    ): PreviewProgram.Builder {
        val builder = PreviewProgram.Builder()
        if (eventPosterUrl != null) {
            builder.setPosterArtUri(Uri.parse(eventPosterUrl))
        }
        if (eventLogoUrl != null) {
            builder.setLogoUri(Uri.parse(eventLogoUrl))
        }
        builder.setChannelId(channelId)
            .setType(TvContractCompat.PreviewProgramColumns.TYPE_CHANNEL)
            .setTitle(eventTitle)
            .setLive(true)
            .setDescription(eventDescription)
            .setInternalProviderId(channelIdEpg)
        // An empty deeplinkPathBase leaves the program with no intent. Otherwise the link carries
        // autoplay=true.
        if (deeplinkPathBase.isNotEmpty()) {
            val intent = buildRecommendationIntent(deeplinkPathBase, channelIdEpg, true)
            builder.setIntent(intent)
        }
        // Times are only set when both start and end are known.
        if (startAt != null && endAt != null) {
            builder.setStartTimeUtcMillis(startAt.time)
            builder.setEndTimeUtcMillis(endAt.time)
        }
        return builder
    }

    /**
     * Builds a program from the recommendation alone. Only WITH_CHANNELS marks it live, adds the
     * logo and requests autoplay in the intent, and the program type comes from
     * contentTypeByChannelType.
     */
    private fun createProgramBuilder(
        channelId: Long,
        channelType: ChannelType,
        recommendation: HomeScreenRecommendationItem
    ): PreviewProgram.Builder {
        val inChannelsChannel = channelType == ChannelType.WITH_CHANNELS
        val intent = buildRecommendationIntent(
            recommendation.deeplinkPath,
            recommendation.id,
            inChannelsChannel
        )
        val builder = PreviewProgram.Builder()
        if (inChannelsChannel) {
            builder.setLive(true)
            // A missing logo URL passes null to setLogoUri.
            builder.setLogoUri(recommendation.logo?.imageUrl?.let { Uri.parse(it) })
        }
        builder.setType(contentTypeByChannelType(channelType))
            .setChannelId(channelId)
            .setTitle(recommendation.name)
            .setInternalProviderId(recommendation.id)
            .setDescription(recommendation.description)
            .setPosterArtUri(recommendation.preview?.imageUrl?.let { Uri.parse(it) })
            .setIntent(intent)
        return builder
    }

    /**
     * Deletes through the channel-scoped preview-programs URI with no extra selection.
     */
    fun deleteNotificationsInChannel(channelId: Long, context: Context) {
        val channelUri = TvContractCompat.buildPreviewProgramsUriForChannel(channelId)
        context.contentResolver.delete(channelUri, null, null)
    }

    private fun buildRecommendationIntent(
        deeplinkPathBase: String,
        recId: String,
        autoplay: Boolean
    ): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        var dest = "${RecommendationManager.config?.deeplinkScheme}://" +
                "${deeplinkPathBase}" +
                "/${"%s".format(recId)}"
        if (autoplay) {
            dest = "$dest?autoplay=true"
        }
        intent.data = Uri.parse(dest)
        return intent
    }

    /**
     * WITH_CHANNELS maps to TYPE_CHANNEL, WITH_SERIES maps to TYPE_TV_SERIES, and every other type
     * falls to TYPE_MOVIE.
     */
    private fun contentTypeByChannelType(type: ChannelType): Int {
        return when (type) {
            ChannelType.WITH_CHANNELS -> TvContractCompat.PreviewProgramColumns.TYPE_CHANNEL
            ChannelType.WITH_SERIES -> TvContractCompat.PreviewProgramColumns.TYPE_TV_SERIES
            else -> TvContractCompat.PreviewProgramColumns.TYPE_MOVIE
        }
    }

    /**
     * Returns the first event whose interval strictly contains the current time, so list order
     * decides between overlapping events. For example, an event with start 1000 and end 2000 is
     * not current at 1000 or at 2000, only strictly between them.
     */
    private fun findCurrentEvent(events: List<HomeScreenRecommendationEventItem>): HomeScreenRecommendationEventItem? {
        val currentTime = System.currentTimeMillis()
        return events.firstOrNull { currentTime > it.startAt.time && currentTime < it.endAt.time }
    }

    /**
     * One row read back from the provider; id is the provider _id, the kind of value
     * updateLiveEvent expects as programId.
     */
    data class ProviderProgramItem(
        val id: Long,
        val channelId: Long,
        val live: Boolean,
        val epgId: String,
        val browsable: Boolean,
        val startTimeMillis: Long,
        val endTimeMillis: Long
    )
}
