package com.talnemex.smartphone.features.downloads

import androidx.annotation.StringRes
import com.talnemex.smartphone.R

/** The quality a movie is downloaded in, offered in this order when none has been chosen yet. */
enum class DownloadQuality(@StringRes val titleRes: Int) {
    HIGH(R.string.download_quality_high),
    MEDIUM(R.string.download_quality_medium),
    LOW(R.string.download_quality_low)
}
