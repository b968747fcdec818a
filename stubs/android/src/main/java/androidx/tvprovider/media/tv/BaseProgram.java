// Stand-in for androidx.tvprovider (not served by any registry): the columns preview and watch-next
// programs share, written as the platform's TvContract columns.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.media.tv.TvContract;
import android.net.Uri;

/**
 * Only a handful of program columns are settable here: type, title, short description, poster art,
 * internal provider id and intent. The androidx.tvprovider program builders cover many more
 * TvContract columns.
 */
public abstract class BaseProgram {
    final ContentValues values;

    BaseProgram(ContentValues values) {
        this.values = new ContentValues(values);
    }

    /** The row to insert into or update in the TV provider. */
    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        final ContentValues values = new ContentValues();

        B put(String column, Object value) {
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else {
                values.put(column, value.toString());
            }
            return (B) this;
        }

        public B setType(int type) {
            return put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
        }

        public B setTitle(String title) {
            return put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
        }

        public B setDescription(String description) {
            return put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
        }

        public B setPosterArtUri(Uri uri) {
            return put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, uri);
        }

        public B setInternalProviderId(String id) {
            return put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, id);
        }

        public B setIntent(Intent intent) {
            return put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
        }
    }
}
