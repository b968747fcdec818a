package com.talnemex.smartphone.features.downloads.preferences

import com.talnemex.tools.preferences.BooleanPreference

/** Whether the user has chosen a download quality; until then a download asks for one first. */
object DownloadQualityIsSetPreference : BooleanPreference("download_quality_is_set")
