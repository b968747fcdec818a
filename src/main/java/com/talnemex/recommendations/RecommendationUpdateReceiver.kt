package com.talnemex.recommendations

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the alarms UpdateRecommendationService schedules and hands their action on to the
 * service as new work.
 */
class RecommendationUpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        UpdateRecommendationService.enqueueWork(context,
                Intent(context, UpdateRecommendationService::class.java).putExtras(intent))
    }
}
