/*
 * Builds a TV home-screen content recommendation from a HomeScreenRecommendationItem and posts it
 * as a notification. showRecommendationNotification fills a ContentRecommendation.Builder with
 * badge, colour, title and text. It attaches an activity intent from createIntent that opens the
 * item's channel details, and has makeContentImage load a preview bitmap before the build. The
 * image height is read once, from the card_height dimension, when the object initialises through
 * the ApplicationBase singleton, so that instance must exist before first use.
 */
package com.talnemex.leanback.recommendations

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.recommendation.app.ContentRecommendation
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.talnemex.app.Page
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.baselib.parcelables.IImageBase
import com.talnemex.leanback.R
import com.talnemex.leanback.activity.RecommendationLauncherActivity
import com.talnemex.recommendations.HomeScreenRecommendationItem
import com.talnemex.utils.LogTv

object NotificationManagerHelper {
    private val HEIGHT_DEFAULT: Int
    private val ASPECT_4_3 = 4f / 3

    init {
        HEIGHT_DEFAULT = ApplicationBase.getInstance().getResources().getDimensionPixelSize(R.dimen.card_height)
    }

    fun showRecommendationNotification(item: HomeScreenRecommendationItem, context: Context) {
        LogTv.d(this, "showRecommendationNotification() called")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager == null) {
            LogTv.e(this, "Couldn't get notification manager")
            return
        }
        val recommendationBuilder = ContentRecommendation.Builder()
        recommendationBuilder.setBadgeIcon(R.drawable.push_notification_icon)
        recommendationBuilder.setColor(ResourcesCompat.getColor(context.getResources(), R.color.leanback_recommendation_selected, context.getTheme()))
        recommendationBuilder.setIdTag(context.packageName + item.id)
        recommendationBuilder.setTitle(item.name)
        recommendationBuilder.setText(item.description)
        recommendationBuilder.setContentIntentData(
                ContentRecommendation.INTENT_TYPE_ACTIVITY,
                createIntent(item.id, context),
                0,
                null)
        makeContentImage(recommendationBuilder, item.preview, context)
        recommendationBuilder.setMaturityRating("android.contentMaturity.all")
        val notification = recommendationBuilder.build().getNotificationObject(context)
        // Keying the notification on the id's hash means reposting the same item replaces its
        // earlier notification instead of adding a second one.
        notificationManager.notify(item.id.hashCode(), notification)
    }

    private fun createIntent(id: String, context: Context): Intent {
        val intent = Intent(context, RecommendationLauncherActivity::class.java)
        // Using the id as the action makes intents for different items unequal under
        // Intent.filterEquals, which ignores extras, so their pending intents are not merged.
        intent.action = id
        intent.putExtra("RecommendationLauncherActivity.ACTION_EXTRA", Page.CHANNEL_DETAILS)
        intent.putExtra("id", id)
        return intent
    }

    private fun makeContentImage(builder: ContentRecommendation.Builder, image: IImageBase?, context: Context) {
        if (image == null) return
        try {
            val height = HEIGHT_DEFAULT
            // For example, a 300 px card height gives a 400 px wide 4:3 request.
            val width = (height * ASPECT_4_3).toInt()
            // get() blocks until the bitmap loads; on any failure the error is logged and the
            // recommendation is posted without a content image.
            val bitmap = Glide.with(context).load(image.getImageUrl(width, height)).asBitmap().into(width, height).get()
            builder.setContentImage(bitmap)
        } catch (e: Exception) {
            LogTv.e(this, e)
        }

    }
}
