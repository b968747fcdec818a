package com.talnemex.v3.dto.configs

/**
 * When to offer the user to vote. Property names match the JSON keys, all may be absent.
 */
class VoteConfigDto(
    val revision: Int?,
    val app_run_times_count: Int?,
    val watch_times_count: Int?,
    val min_watch_time_for_count: Int?,
    val min_watch_time_for_notify: Int?,
    val is_wifi_only: Boolean?
)
