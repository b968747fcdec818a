/*
 * Builds vote offer thresholds from a remote vote config and fills each missing field from a
 * default, so every value is set.
 */
package com.talnemex.v3.items

import android.content.res.Resources

import com.talnemex.lib.R
import com.talnemex.v3.dto.configs.VoteConfigDto

import java.io.Serializable

data class VoteOfferParams(
    val revision: Int,

    val appRunTimesCount: Int,
    val watchTimesCount: Int,
    val minWatchTimeForCount: Int,

    val minWatchTimeForNotify: Int,

    val isWifiOnly: Boolean
) :
    Serializable {
    companion object {
        /**
         * A null dto or null field falls back per field: revision to 0, isWifiOnly to true, and
         * the four counts and durations to integer resources. For example, a dto holding only
         * revision 3 keeps 3 and takes the rest from resources.
         */
        fun fromDto(dto: VoteConfigDto?, resources: Resources): VoteOfferParams {
            return VoteOfferParams(
                revision = dto?.revision ?: 0,
                appRunTimesCount = dto?.app_run_times_count
                    ?: resources.getInteger(R.integer.required_launch_count),
                watchTimesCount = dto?.watch_times_count
                    ?: resources.getInteger(R.integer.required_watch_count),
                minWatchTimeForCount = dto?.min_watch_time_for_count
                    ?: resources.getInteger(R.integer.min_watch_seconds_to_count),
                minWatchTimeForNotify = dto?.min_watch_time_for_notify
                    ?: resources.getInteger(R.integer.min_watch_seconds_to_notify),
                isWifiOnly = dto?.is_wifi_only ?: true
            )
        }
    }
}
