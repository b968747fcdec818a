// Stand-in for androidx.tvprovider (not served by any registry): WatchNextProgram, a row of the
// platform's TvContract.WatchNextPrograms table.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract.WatchNextPrograms;

public final class WatchNextProgram extends BaseProgram {
    private WatchNextProgram(ContentValues values) {
        super(values);
    }

    /** The program of the cursor's current row, with the columns the cursor has. */
    public static WatchNextProgram fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        // Stores every column as a string (blobs as bytes), whereas androidx reads each known
        // column with its own type, such as a long id.
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return new WatchNextProgram(values);
    }

    public static final class Builder extends BaseProgram.Builder<Builder> {
        public Builder() {
        }

        public Builder(WatchNextProgram program) {
            values.putAll(program.values);
        }

        public Builder setWatchNextType(int type) {
            return put(WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, type);
        }

        public Builder setDurationMillis(int millis) {
            return put(WatchNextPrograms.COLUMN_DURATION_MILLIS, millis);
        }

        public Builder setLastPlaybackPositionMillis(int millis) {
            return put(WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, millis);
        }

        public Builder setLastEngagementTimeUtcMillis(long millis) {
            return put(WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, millis);
        }

        public Builder setContentId(String contentId) {
            return put(WatchNextPrograms.COLUMN_CONTENT_ID, contentId);
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(values);
        }
    }
}
