/*
 * Writes preview channels into the Android TV provider and reads back the channels it can match.
 * createTvProviderNotificationChannel inserts a channel row tagged with an internal provider id.
 * It then stores an optional logo and, for one channel type, requests that the channel be made
 * browsable. loadChannelsFromProvider queries with CHANNELS_MAP_PROJECTION and turns every row
 * that has an internal provider id into a ProviderChannelItem. The index constants must follow the
 * column order of the projection.
 */
package com.talnemex.recommendations

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.TvContractCompat

import com.talnemex.utils.LogTv

internal object HomeScreenChannelProviderHelper {

    /**
     * Returned as -1L instead of a row id when channels cannot be created on this platform.
     */
    const val UNDEFINED = -1

    /**
     * These positions match the order of CHANNELS_MAP_PROJECTION, so reordering one without the
     * other makes the loader read the wrong columns.
     */
    internal val CHANNELS_COLUMN_ID_INDEX = 0
    internal val CHANNELS_COLUMN_INTERNAL_PROVIDER_ID_INDEX = 1
    internal val CHANNELS_COLUMN_BROWSABLE_INDEX = 2

    val CHANNELS_MAP_PROJECTION = arrayOf(
            TvContractCompat.Channels._ID,
            TvContractCompat.Channels.COLUMN_INTERNAL_PROVIDER_ID,
            TvContractCompat.Channels.COLUMN_BROWSABLE
    )

    fun createTvProviderNotificationChannel(context: Context,
                                            recChannelId: String,
                                            channelName: String,
                                            channelType: HomeScreenRecommendationChannelItem.ChannelType,
                                            description: String,
                                            deeplinkScheme: String,
                                            channelLogo: Bitmap?): Long {
        LogTv.d("NotificationsHelper", "createTvProviderNotificationChannel channelName ", channelName, "recChannelId ", recChannelId)

        // Preview channels need API 26 (O), so older devices return -1 before touching the
        // provider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return UNDEFINED.toLong()
        }

        val channelBuilder = Channel.Builder()

        val appLinkIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("${deeplinkScheme}://main")
        }

        channelBuilder.setType(TvContractCompat.Channels.TYPE_PREVIEW)
                .setDisplayName(channelName)
                .setDescription(description)
                .setAppLinkIntent(appLinkIntent)
                .setInternalProviderId(recChannelId)

        val uri = context.contentResolver.insert(
                TvContractCompat.Channels.CONTENT_URI, channelBuilder.build().toContentValues())

        // The row id is the last segment of the returned uri, so ".../channel/42" gives 42.
        val id = ContentUris.parseId(uri)

        channelLogo?.let {
            ChannelLogoUtils.storeChannelLogo(context, id, it)
        }

        // Only WITH_CHANNELS channels request browsable status, and other types are inserted
        // without it.
        if (channelType == HomeScreenRecommendationChannelItem.ChannelType.WITH_CHANNELS) {
            LogTv.d("NotificationsHelper", "createTvProviderNotificationChannel requesting browsable for CHANNELS channel type")
            TvContractCompat.requestChannelBrowsable(context, id)
        }

        return id
    }

    fun loadChannelsFromProvider(context: Context): List<HomeScreenChannelProviderHelper.ProviderChannelItem> {
        val channels = mutableListOf<ProviderChannelItem>()

        context.contentResolver.query(TvContractCompat.Channels.CONTENT_URI, CHANNELS_MAP_PROJECTION, null, null, null).use {
            while (it.moveToNext()) {
                if (it.isNull(CHANNELS_COLUMN_INTERNAL_PROVIDER_ID_INDEX)) {
                    //skip channels that don't have meaningful internal provider data
                    continue
                }

                val rowId = it.getLong(CHANNELS_COLUMN_ID_INDEX)
                // The raw provider value is kept as-is: 1 when browsable and 0 otherwise.
                val browsable = it.getInt(CHANNELS_COLUMN_BROWSABLE_INDEX)

                val apiId = it.getString(CHANNELS_COLUMN_INTERNAL_PROVIDER_ID_INDEX)
                LogTv.d("NotificationsHelper", "Channel exists with apiId ", apiId, " ", rowId)

                channels.add(ProviderChannelItem(apiId, rowId, browsable))
            }
        }

        return channels
    }

    /**
     * The id field holds the internal provider id given at creation, and channelId holds the
     * provider row id.
     */
    data class ProviderChannelItem(
            val id : String,
            val channelId : Long,
            val browsable : Int
    )
}
