/*
 * Fetches at most LIMIT search-suggestion texts for a query from the suggestion content provider
 * declared in the activity's searchable metadata. getSuggestions wraps the work in a
 * SuggestionFuture. When RxJava subscribes, it calls get(), which calls getSuggestionsStrings,
 * which builds the provider URI in getSuggestionsCursor and reads the rows. Any missing searchable
 * info or authority leads to an empty list rather than an error.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.talnemex.v3.dto.SearchSuggestionDto;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Single;

public class SearchSuggestionsHelper {

    /**
     * Caps results twice: it is sent to the provider as the limit parameter and also enforced
     * while reading rows.
     */
    public static final int LIMIT = 2;
    private final Activity mActivity;
    private final SearchableInfo mSearchable;

    public SearchSuggestionsHelper(Activity activity) {
        mActivity = activity;
        final SearchManager searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
        // Null when the activity declares no searchable metadata; getSuggestionsCursor then
        // returns null and results are empty.
        mSearchable = searchManager.getSearchableInfo(mActivity.getComponentName());
    }

    public Single<ArrayList<SearchSuggestionDto>> getSuggestions(String query) {
        // Single.from calls the Future's get() at subscription, so the provider query runs on
        // whichever thread subscribes. No scheduler is chosen here.
        return Single.from(new SuggestionFuture(query));
    }

    private ArrayList<SearchSuggestionDto> getSuggestionsStrings(String query) {
        final Cursor cursor = getSuggestionsCursor(query);
        final ArrayList<SearchSuggestionDto> result = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                final String suggestion = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                result.add(new SearchSuggestionDto(suggestion));
                // Stops once LIMIT rows are read even if the provider ignores the limit parameter:
                // with 5 rows returned, only the first 2 are kept.
                if (result.size() >= LIMIT || !cursor.moveToNext()) {
                    break;
                }
            } while (true);
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    private Cursor getSuggestionsCursor(String query) {
        if (mSearchable == null) {
            return null;
        }

        final String authority = mSearchable.getSuggestAuthority();
        if (authority == null) {
            return null;
        }
        final Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority)
                .query("")
                .fragment("");

        // if content path provided, insert it now
        final String contentPath = mSearchable.getSuggestPath();
        if (contentPath != null) {
            uriBuilder.appendEncodedPath(contentPath);
        }

        // append standard suggestion query path
        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        // get the query selection, may be null
        final String selection = mSearchable.getSuggestSelection();
        String[] selArgs = null;
        if (selection != null) {
            selArgs = new String[] { query };
        } else {
            uriBuilder.appendPath(query);
        }
        uriBuilder.appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, String.valueOf(LIMIT));
        final Uri uri = uriBuilder.build();
        return mActivity.getContentResolver().query(uri, null, selection, selArgs, null);
    }

    /**
     * Minimal Future for Single.from: it cannot be cancelled, both get overloads ignore the
     * timeout and run the query synchronously, and mDone turns true when a query starts, not when
     * it ends.
     */
    private final class SuggestionFuture implements Future<ArrayList<SearchSuggestionDto>> {

        private final String mQuery;
        private boolean mDone;

        private SuggestionFuture(String query) {
            mQuery = query;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return mDone;
        }

        @Override
        public ArrayList<SearchSuggestionDto> get() throws InterruptedException, ExecutionException {
            return getSuggestions();
        }

        @Override
        public ArrayList<SearchSuggestionDto> get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return getSuggestions();
        }

        private ArrayList<SearchSuggestionDto> getSuggestions() {
            mDone = true;
            return SearchSuggestionsHelper.this.getSuggestionsStrings(mQuery);
        }
    }
}
