package com.talnemex.recommendations.preferences

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talnemex.data.ImageData
import com.talnemex.recommendations.HomeScreenRecommendationEventItem
import java.util.Date

/**
 * Keeps the EPG events of the current interval per channel in shared preferences, so the
 * five-minute EPG update of the home screen channels reads them without asking the backend.
 * Storing a channel's events replaces the ones stored before for it; images keep only their URL.
 */
object SharedPreferencesEpgHelper {
    private const val PREFERENCES_NAME = "home_screen_epg_events"

    private class StoredEvent(
            val id: String,
            val description: String,
            val name: String,
            val startAt: Long,
            val endAt: Long,
            val previewUrl: String?,
            val channelId: String,
            val channelLogoUrl: String?
    )

    fun storeEventsByDay(context: Context, channelId: String, events: List<HomeScreenRecommendationEventItem>) {
        val stored = events.map {
            StoredEvent(it.id, it.description, it.name, it.startAt.time, it.endAt.time,
                    it.preview?.imageUrl, it.channelId, it.channelLogo?.imageUrl)
        }
        preferences(context).edit().putString(channelId, Gson().toJson(stored)).apply()
    }

    fun readEventsByDay(context: Context, channelId: String): List<HomeScreenRecommendationEventItem> {
        val json = preferences(context).getString(channelId, null) ?: return emptyList()
        val stored: List<StoredEvent> = Gson().fromJson(json, object : TypeToken<List<StoredEvent>>() {}.type)
        return stored.map {
            HomeScreenRecommendationEventItem(it.id, it.description, it.name, Date(it.startAt), Date(it.endAt),
                    it.previewUrl?.let(::image), it.channelId, it.channelLogoUrl?.let(::image))
        }
    }

    private fun image(url: String) = ImageData(null, url, null, 0, 0)

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
}
