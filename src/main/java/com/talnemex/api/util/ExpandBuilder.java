/*
 * Adds an `expand[<type>]` parameter to an `ApiQuery`, listing the related fields the server
 * should include for one entity type. `byDefault` picks a preset field list by type, and `with`
 * joins explicit values with commas. Both return the same query object so calls can be chained.
 */
package com.talnemex.api.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class ExpandBuilder {

    private String mWhere;
    private ApiQuery mApiQuery;

    //set of default values for expand fields by type
    private static final String[] DEFAULT_MOVIE_FIELDS = new String[]{"images",
            "genres",
            "video_file",
            "external_catalog.images",
            "certification_ratings",
            "studios.images", "distribution"};

    /**
     * Series share the movie array itself, so both types always expand the same fields.
     */
    private static final String[] DEFAULT_SERIES_FIELDS = DEFAULT_MOVIE_FIELDS;
    private static final String[] DEFAULT_CHANNEL_FIELDS = new String[]{"images", "live_preview", "live_stream", "distribution"};
    private static final String[] DEFAULT_EVENT_FIELDS = new String[]{"images", "channel", "genre", "certification_ratings"};
    private static final String[] DEFAULT_PRODUCT_FIELDS = new String[]{"plans.phases.billing_period", "plans.eligible_phase", "plans.phases", "duration"};

    /**
     * The `where` value is used both to choose the default fields and as the key inside the
     * parameter name.
     */
    ExpandBuilder(ApiQuery apiQuery, String where) {
        this.mApiQuery = apiQuery;
        mWhere = where;
    }

    public ApiQuery byDefault() {
        final String[] defValues = getDefaultFields();
        // For a type without presets, no parameter is appended and the query is returned
        // unchanged.
        if (defValues != null) {
            return with(defValues);
        } else {
            return mApiQuery;
        }
    }

    @Nullable
    private String[] getDefaultFields() {
        switch (mWhere) {
            case "movie":
                return DEFAULT_MOVIE_FIELDS;
            case "series":
                return DEFAULT_SERIES_FIELDS;
            case "channel":
                return DEFAULT_CHANNEL_FIELDS;
            case "program_event":
                return DEFAULT_EVENT_FIELDS;
            case "product":
                return DEFAULT_PRODUCT_FIELDS;
            default:
                return null;
        }
    }

    /**
     * Example: with("images", "genres") on type "channel" adds expand[channel] with the value
     * "images,genres"; calling it with no values still adds the key, with an empty value.
     */
    public ApiQuery with(String... values) {
        final String result;
        if (values == null || values.length == 0) {
            result = "";
        } else if (values.length == 1) {
            result = values[0];
        } else {
            result = TextUtils.join(",", values);
        }
        mApiQuery.appendValue("expand[" + mWhere + "]", result);

        return mApiQuery;
    }
}
