/*
 * Country record whose getters return an empty string in place of a null alpha2, name or id, and
 * getFilterCode returns exactly what getId does.
 */
package com.talnemex.data;

import androidx.annotation.NonNull;

public class CountryData {
    public static final CountryData EMPTY = new CountryData();

    String alpha2;
    String name;
    String id;

    @NonNull
    public String getAlpha2() {
        return alpha2 == null ? "" : alpha2;
    }

    @NonNull
    public String getName() {
        return name == null ? "" : name;
    }

    public String getFilterCode() {
        return getId();
    }

    @NonNull
    public String getId() {
        return id == null ? "" : id;
    }

}
