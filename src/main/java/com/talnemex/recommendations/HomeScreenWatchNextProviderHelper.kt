/*
 * Keeps this app's entries in the Android TV Watch Next table in step with playback.
 * addToWatchNext scans every Watch Next row and matches rows to the item by internal provider id.
 * It refreshes duration and position on browsable matches, deletes hidden ones, and inserts a new
 * continue-watching clip only when no browsable match was updated. The delete functions share one
 * scan that removes either every row carrying an internal provider id or only the rows matching
 * one id. All cursor reads by index rely on the column order of the shared projection.
 */
package com.talnemex.recommendations

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram
import android.text.TextUtils
import android.util.Log

object HomeScreenWatchNextProviderHelper {
    /** The projection to query rows in the Watch Next table.  */
    private val WATCH_NEXT_MAP_PROJECTION = arrayOf(
        TvContractCompat.WatchNextPrograms._ID,
        TvContractCompat.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID,
        TvContractCompat.WatchNextPrograms.COLUMN_BROWSABLE
    )

    /** The column index for [WatchNextPrograms._ID].  */
    private val COLUMN_WATCH_NEXT_ID_INDEX = 0

    /** The column index for [WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID].  */
    private val COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX = 1

    /** The column index for [WatchNextPrograms.COLUMN_BROWSABLE].  */
    private val COLUMN_WATCH_NEXT_COLUMN_BROWSABLE_INDEX = 2

    private val TAG = "TvProviderWatchNext"

    private fun buildWatchNextIntent(
        recItem: HomeScreenRecommendationItem,
        autoplay: Boolean,
        deeplinkScheme: String
    ): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(
                if (autoplay) {
                    "${deeplinkScheme}://${recItem.deeplinkPath}/${recItem.id}?autoplay=true"
                } else {
                    "${deeplinkScheme}://${recItem.deeplinkPath}/${recItem.id}"
                }
            )
        }
    }

    /**
     * Upserts the item as a continue-watching entry with the given duration and position in
     * milliseconds. Every row whose internal provider id equals the item id is handled, so
     * duplicate rows are each updated or deleted.
     */
    fun addToWatchNext(context: Context, recItem: HomeScreenRecommendationItem, duration: Int, position: Int) {
        val itemId = recItem.id
        // Falls back to an empty scheme when RecommendationManager holds no config.
        val deeplinkScheme = RecommendationManager.getRecommendationConfig()?.deeplinkScheme ?: ""
        val watchNextIntent = buildWatchNextIntent(recItem, true, deeplinkScheme)
        // Becomes true only once a browsable match is updated; when matches are only deleted it
        // stays false, so a fresh row is inserted after the scan.
        var updateDb = false
        context.contentResolver.query(
            TvContractCompat.WatchNextPrograms.CONTENT_URI,
            WATCH_NEXT_MAP_PROJECTION,
            null,
            null,
            null
        ).use { cursor ->
            while (cursor != null && cursor.moveToNext()) {
                // Rows without an internal provider id cannot match and are skipped before
                // getString is read.
                if (cursor.isNull(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX)) {
                    continue
                }
                if (TextUtils.equals(
                        itemId,
                        cursor.getString(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX)
                    )
                ) {
                    val watchNextId = cursor.getLong(COLUMN_WATCH_NEXT_ID_INDEX)
                    val browsable =
                        cursor.getInt(COLUMN_WATCH_NEXT_COLUMN_BROWSABLE_INDEX) != 0

                    // A match whose browsable flag is 0 is deleted instead of updated, and the
                    // insert below then replaces it.
                    if (browsable) {
                        // Builds from the existing row so its other values carry over, then sets
                        // only the watch next type, duration and position.
                        val watchNextProgramBuilder = WatchNextProgram.Builder(WatchNextProgram.fromCursor(cursor))
                            .setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                        watchNextProgramBuilder.setDurationMillis(duration)
                        watchNextProgramBuilder.setLastPlaybackPositionMillis(position)
                        val watchNextProgram = watchNextProgramBuilder.build()
                        val watchNextProgramUri = TvContractCompat.buildWatchNextProgramUri(watchNextId)
                        val programUpdated = context.contentResolver.update(
                            watchNextProgramUri,
                            watchNextProgram.toContentValues(),
                            null,
                            null
                        )
                        // update returns the count of changed rows; a count below one is only
                        // logged, and the row still counts as updated.
                        if (programUpdated < 1) {
                            Log.e(TAG, "Update program failed")
                        }
                        updateDb = true
                    } else {
                        val programDeleted = context.contentResolver.delete(
                            TvContractCompat.buildWatchNextProgramUri(watchNextId),
                            null,
                            null
                        )
                        if (programDeleted < 1) {
                            Log.e(TAG, "Delete program failed")
                        }
                    }
                }
            }
        }
        // Reached when nothing matched or every match was deleted.
        if (!updateDb) {
            // The item id is stored as both internal provider id and content id, which is the
            // value later scans in this object match on.
            val watchNextProgramBuilder = WatchNextProgram.Builder()
                .setType(TvContractCompat.PreviewProgramColumns.TYPE_CLIP)
                .setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
                .setTitle(recItem.name)
                .setDescription(recItem.description)
                .apply { recItem.preview?.imageUrl?.let { setPosterArtUri(Uri.parse(it)) } }
                .setInternalProviderId(itemId)
                .setContentId(itemId)
                .setDurationMillis(duration)
                .setLastPlaybackPositionMillis(position)
            // The entry opens the item's deep link with autoplay=true.
            watchNextProgramBuilder.setIntent(watchNextIntent)
            val watchNextProgram = watchNextProgramBuilder.build()
            val watchNextProgramUri = context.contentResolver.insert(
                TvContractCompat.WatchNextPrograms.CONTENT_URI,
                watchNextProgram.toContentValues()
            )
            // A null or empty Uri from insert is only logged; nothing is retried.
            if (watchNextProgramUri == null || watchNextProgramUri == Uri.EMPTY) {
                Log.e(TAG, "Insert watch next program failed")
            }
        }
    }

    /**
     * Passing null removes every row that has an internal provider id.
     */
    fun deleteFromWatchNextAll(context: Context) {
        deleteFromWatchNextInternal(context, null)
    }

    fun deleteFromWatchNext(context: Context, itemId: String?) {
        deleteFromWatchNextInternal(context, itemId)
    }

    /**
     * With a null itemId, every row that has an internal provider id is deleted; otherwise only
     * rows whose id equals itemId are deleted. A null cursor skips the scan.
     */
    fun deleteFromWatchNextInternal(context: Context, itemId: String?) {
        context.contentResolver.query(
            TvContractCompat.WatchNextPrograms.CONTENT_URI,
            WATCH_NEXT_MAP_PROJECTION, null, null, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                if (cursor.isNull(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX)) {
                    continue
                }
                if (itemId != null && !TextUtils.equals(
                        itemId,
                        cursor.getString(COLUMN_WATCH_NEXT_INTERNAL_PROVIDER_ID_INDEX)
                    )
                ) {
                    continue
                }
                val watchNextId = cursor.getLong(COLUMN_WATCH_NEXT_ID_INDEX)
                val itemDeleted = context.contentResolver.delete(
                    TvContractCompat.buildWatchNextProgramUri(watchNextId),
                    null, null
                )
                // delete returns the count of removed rows; zero is logged and the scan goes on.
                if (itemDeleted < 1) {
                    Log.e(TAG, "Delete program failed")
                }
            }
        }
    }
}
