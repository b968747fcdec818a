/*
 * Adds one radio button per DownloadQuality to the group and checks the one matching the stored
 * preference. Whenever the checked button changes, the matching quality is written to the
 * preference.
 */
package com.talnemex.smartphone.screens.downloads.settings

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.downloads.DownloadQuality
import com.talnemex.smartphone.features.downloads.preferences.DownloadQualityPreference

/** The quality new downloads are made in; choosing one here also stops the download from asking. */
class DownloadsSettingsActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloads_settings)
        setTitle(R.string.downloads_settings_title)
        val group = findViewById<RadioGroup>(R.id.downloadQuality)
        DownloadQuality.values().forEach { quality ->
            group.addView(RadioButton(this).apply {
                // The listener below reverses this with checkedId - 1. For example, the quality
                // with ordinal 1 gets id 2 and maps back to values()[1].
                id = quality.ordinal + 1
                setText(quality.titleRes)
                // The listener is set only after this loop, so checking the stored quality here
                // does not write it back.
                isChecked = quality == DownloadQualityPreference.value
            })
        }
        group.setOnCheckedChangeListener { _, checkedId -> DownloadQualityPreference.setValue(DownloadQuality.values()[checkedId - 1]) }
    }
}
