/*
 * Holds one event recommendation: its name, description, start and end Dates, optional preview,
 * and its channel's id and logo.
 */
package com.talnemex.recommendations

import com.talnemex.baselib.parcelables.IImageBase
import java.util.Date

data class HomeScreenRecommendationEventItem(
    val id: String,
    val description: String,
    val name: String,
    val startAt: Date,
    val endAt: Date,
    val preview: IImageBase?,
    val channelId: String,
    val channelLogo: IImageBase?
)
