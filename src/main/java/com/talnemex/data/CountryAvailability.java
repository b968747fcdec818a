/*
 * Wraps an availability flag and a country record, and restricted() is simply the negation of that
 * flag.
 */
package com.talnemex.data;

import androidx.annotation.NonNull;

public class CountryAvailability {
    /**
     * EMPTY leaves available false, so it reports restricted() as true.
     */
    public static final CountryAvailability EMPTY = new CountryAvailability();

    boolean available;
    CountryData current_country;

    public boolean getAvailable() {
        return available;
    }

    public boolean restricted() {
        return !available;
    }

    @NonNull
    public CountryData getCurrentCountry() {
        return current_country == null ? CountryData.EMPTY : current_country;
    }

}
