// Stand-in for androidx.tvprovider (not served by any registry): Channel, a row of the platform's
// TvContract.Channels table.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract.Channels;

/**
 * This builder sets only type, display name, description, app-link intent and internal provider
 * id. The androidx.tvprovider Channel.Builder also sets the other TvContract.Channels columns.
 */
public final class Channel {
    private final ContentValues values;

    private Channel(ContentValues values) {
        this.values = new ContentValues(values);
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setType(String type) {
            values.put(Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setDisplayName(String name) {
            values.put(Channels.COLUMN_DISPLAY_NAME, name);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(Channels.COLUMN_DESCRIPTION, description);
            return this;
        }

        public Builder setAppLinkIntent(Intent intent) {
            values.put(Channels.COLUMN_APP_LINK_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
            return this;
        }

        public Builder setInternalProviderId(String id) {
            values.put(Channels.COLUMN_INTERNAL_PROVIDER_ID, id);
            return this;
        }

        public Channel build() {
            return new Channel(values);
        }
    }
}
