// Stand-in for androidx.tvprovider (not served by any registry): PreviewProgram, a row of the
// platform's TvContract.PreviewPrograms table.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.media.tv.TvContract.PreviewPrograms;
import android.net.Uri;

/**
 * Beyond the shared columns, only channel id, logo, live flag and start and end times are settable
 * here, fewer than in androidx.tvprovider.
 */
public final class PreviewProgram extends BaseProgram {
    private PreviewProgram(ContentValues values) {
        super(values);
    }

    public static final class Builder extends BaseProgram.Builder<Builder> {
        public Builder setChannelId(long channelId) {
            return put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
        }

        public Builder setLogoUri(Uri uri) {
            return put(PreviewPrograms.COLUMN_LOGO_URI, uri);
        }

        public Builder setLive(boolean live) {
            return put(PreviewPrograms.COLUMN_LIVE, live ? 1 : 0);
        }

        public Builder setStartTimeUtcMillis(long millis) {
            return put(PreviewPrograms.COLUMN_START_TIME_UTC_MILLIS, millis);
        }

        public Builder setEndTimeUtcMillis(long millis) {
            return put(PreviewPrograms.COLUMN_END_TIME_UTC_MILLIS, millis);
        }

        public PreviewProgram build() {
            return new PreviewProgram(values);
        }
    }
}
