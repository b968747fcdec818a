/*
 * Passes each recommendation item, with the context, straight to
 * NotificationManagerHelper.showRecommendationNotification, without filtering or changing it.
 */
package com.talnemex.leanback.recommendations

import android.content.Context
import com.talnemex.recommendations.HomeScreenRecommendationItem
import com.talnemex.recommendations.IRecommendationCallback

class RecommendationCallback : IRecommendationCallback {

    override fun createNotificationForManager(item: HomeScreenRecommendationItem, context: Context) {
        NotificationManagerHelper.showRecommendationNotification(item, context)
    }
}
