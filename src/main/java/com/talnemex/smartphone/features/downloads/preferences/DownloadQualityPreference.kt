package com.talnemex.smartphone.features.downloads.preferences

import android.content.SharedPreferences
import com.talnemex.smartphone.features.downloads.DownloadQuality
import com.talnemex.tools.preferences.TvPreference

/** The quality new downloads are made in; HIGH until the user chooses one. Choosing marks it as set. */
object DownloadQualityPreference : TvPreference<DownloadQuality>("download_quality", DownloadQuality.HIGH) {
    override fun load(sharedPreferences: SharedPreferences, key: String, defValue: DownloadQuality) =
        DownloadQuality.values().firstOrNull { it.name == sharedPreferences.getString(key, null) } ?: defValue

    override fun save(sharedPreferences: SharedPreferences, key: String, value: DownloadQuality) {
        sharedPreferences.edit().putString(key, value.name).apply()
        DownloadQualityIsSetPreference.setValue(true)
    }
}
