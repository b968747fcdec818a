/*
 * Read-only holder of the account's e-mail and four address parts, each of which may be null. The
 * getters drop the address_ prefix of the field names, so getCountry returns address_country,
 * getCity returns address_city, and so on.
 */
package com.talnemex.data.subscriptions;

import androidx.annotation.Nullable;

/**
 * The account's e-mail and postal address.
 */
public class AccountData {
    @Nullable
    private String email;
    @Nullable
    private String address_country;
    @Nullable
    private String address_postcode;
    @Nullable
    private String address_street;
    @Nullable
    private String address_city;

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getCountry() {
        return address_country;
    }

    @Nullable
    public String getPostcode() {
        return address_postcode;
    }

    @Nullable
    public String getStreet() {
        return address_street;
    }

    @Nullable
    public String getCity() {
        return address_city;
    }
}
