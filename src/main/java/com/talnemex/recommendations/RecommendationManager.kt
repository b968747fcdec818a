/*
 * Holds the process-wide API, callback and config and turns public requests into work queued on
 * UpdateRecommendationService. init stores all three only when the config asks for
 * recommendations; until then recommendationsNeeded returns false and the Watch Next calls return
 * without queuing anything. Each Watch Next request is an Intent whose action_key extra selects
 * the service action, and updates also carry the item, duration and position.
 */
package com.talnemex.recommendations

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build

import com.talnemex.utils.LogTv

import java.io.Serializable

object RecommendationManager {

    var api: IRecommendationApi? = null
    var callback: IRecommendationCallback? = null
    var config: RecommendationConfig? = null

    fun getRecommendationsCallback() = callback

    fun getRecommendationConfig() = config

    fun getRecommendationApi() = api

    @JvmStatic
    fun init(
            api: IRecommendationApi,
            callback: IRecommendationCallback,
            config: RecommendationConfig,
            context: Context
    ) {
        // When recommendations are off, nothing is stored or queued, and values from an earlier
        // init call are kept.
        if (config.recommendationsNeeded) {
            this.api = api
            this.callback = callback
            this.config = config
            UpdateRecommendationService.enqueueWork(
                    context,
                    Intent(context.applicationContext, UpdateRecommendationService::class.java)
            )
        }
    }

    @JvmStatic
    fun removeAllFromWatchNext(activity: Activity?) {
        // A null activity or disabled home screen channels make this return silently.
        if (!homeScreenChannelsNeeded() || activity == null) return
        val intent = Intent(activity, UpdateRecommendationService::class.java)
        intent.putExtra("action_key", UpdateRecommendationService.Action.REMOVE_ALL_FROM_WATCH_NEXT.value)
        UpdateRecommendationService.enqueueWork(activity, intent)
    }

    @JvmStatic
    fun updateWatchNext(context: Context?, playable: HomeScreenRecommendationItem, duration: Int, position: Int) {
        if (!homeScreenChannelsNeeded() || context == null) return
        val intent = Intent(context, UpdateRecommendationService::class.java)
        intent.putExtra("action_key", UpdateRecommendationService.Action.UPDATE_WATCH_NEXT.value)
        // The item travels as a Serializable extra, so the cast throws at runtime if the item's
        // class is not Serializable.
        intent.putExtra("update_watch_next_item_key", playable as Serializable)
        intent.putExtra("update_watch_next_duration_key", duration)
        intent.putExtra("update_watch_next_position_key", position)
        LogTv.d(this, "sendWatchNextIntent()")

        UpdateRecommendationService.enqueueWork(context, intent)
    }

    fun recommendationsNeeded() = config?.recommendationsNeeded == true

    @JvmStatic
    fun homeScreenChannelsNeeded(): Boolean =
            recommendationsNeeded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config?.isLauncher != true
}
