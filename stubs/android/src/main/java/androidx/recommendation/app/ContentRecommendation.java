// Stand-in for androidx.recommendation (recommendation library, not served by any registry):
// ContentRecommendation, built into a recommendation Notification the TV code posts.
package androidx.recommendation.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public final class ContentRecommendation {
    public static final int INTENT_TYPE_ACTIVITY = 1;
    /** Extras key under which the maturity rating goes into the notification. */
    private static final String EXTRA_MATURITY_RATING = "androidx.recommendation.maturityRating";

    private final Builder b;

    private ContentRecommendation(Builder builder) {
        b = builder;
    }

    public Notification getNotificationObject(Context context) {
        Notification.Builder n = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(b.title)
                .setContentText(b.text)
                .setSmallIcon(b.badgeIcon)
                .setColor(b.color)
                .setGroup(b.idTag)
                .setLargeIcon(b.contentImage)
                .setLocalOnly(true);
        if (b.intent != null) {
            // Only activity intents are used.
            n.setContentIntent(PendingIntent.getActivity(context, b.requestCode, b.intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, b.options));
        }
        if (b.maturityRating != null) {
            Bundle extras = new Bundle();
            extras.putString(EXTRA_MATURITY_RATING, b.maturityRating);
            n.addExtras(extras);
        }
        return n.build();
    }

    public static final class Builder {
        private int badgeIcon;
        private int color;
        private String idTag;
        private String title;
        private String text;
        private Bitmap contentImage;
        private String maturityRating;
        private Intent intent;
        private int requestCode;
        private Bundle options;

        public Builder setBadgeIcon(int iconResourceId) {
            badgeIcon = iconResourceId;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setIdTag(String idTag) {
            this.idTag = idTag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setContentImage(Bitmap image) {
            contentImage = image;
            return this;
        }

        public Builder setMaturityRating(String rating) {
            maturityRating = rating;
            return this;
        }

        /**
         * intentType is ignored, and the intent always becomes an activity PendingIntent. The
         * library instead chooses an activity, broadcast or service PendingIntent by this type and
         * rejects unknown types.
         */
        public Builder setContentIntentData(int intentType, Intent intent, int requestCode, Bundle options) {
            this.intent = intent;
            this.requestCode = requestCode;
            this.options = options;
            return this;
        }

        public ContentRecommendation build() {
            return new ContentRecommendation(this);
        }
    }
}
