/*
 * Hook for the host app to build a notification for one item.
 */
package com.talnemex.recommendations

import android.content.Context

interface IRecommendationCallback {
    fun createNotificationForManager(item: HomeScreenRecommendationItem, context: Context)
}
