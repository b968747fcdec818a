/*
 * Immutable record of an access token, its refresh token, lifetime, token type and creation time,
 * with static helpers that store it in shared preferences and rebuild it later.
 * saveToSharedPreferences writes all five values under fixed keys in one committed edit, or
 * removes all five when given null. readFromSharedPreferences reads them back through
 * PreferenceUtil and returns null when no access-token key is stored.
 */
package com.talnemex.data.meta;

import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.tools.preferences.Preferences;

public class AccessToken {
    /**
     * The save and read paths both use these five keys, so renaming one leaves any value already
     * stored under the old name unreadable.
     */
    private static final String PREF_ACCESS_TOKEN = "access_token";
    private static final String PREF_ACCESS_TOKEN_REFRESH_TOKEN = "access_token_refresh_token";
    private static final String PREF_ACCESS_TOKEN_EXPIRES_IN = "access_token_expires_in";
    private static final String PREF_ACCESS_TOKEN_TYPE = "access_token_type";
    private static final String PREF_ACCESS_TOKEN_CREATED_AT = "access_token_created_at";

    private final String accessToken;
    private final String refreshToken;
    private final int expiresIn;
    private final String tokenType;
    private final long createdAt;

    public AccessToken(String accessToken, String refreshToken, int expiresIn, String tokenType, long createdAt) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.tokenType = tokenType;
        this.createdAt = createdAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * A null argument clears the stored token instead of saving one; commit() writes
     * synchronously, so the edit is on disk before this method returns.
     */
    public static void saveToSharedPreferences(AccessToken accessToken) {
        if (accessToken == null) {
            Preferences.getInstance().getSharedPreferences().edit()
                    .remove(PREF_ACCESS_TOKEN)
                    .remove(PREF_ACCESS_TOKEN_REFRESH_TOKEN)
                    .remove(PREF_ACCESS_TOKEN_EXPIRES_IN)
                    .remove(PREF_ACCESS_TOKEN_TYPE)
                    .remove(PREF_ACCESS_TOKEN_CREATED_AT)
                    .commit();
        } else {
            Preferences.getInstance().getSharedPreferences().edit()
                    .putString(PREF_ACCESS_TOKEN, accessToken.getAccessToken())
                    .putString(PREF_ACCESS_TOKEN_REFRESH_TOKEN, accessToken.getRefreshToken())
                    .putInt(PREF_ACCESS_TOKEN_EXPIRES_IN, accessToken.getExpiresIn())
                    .putString(PREF_ACCESS_TOKEN_TYPE, accessToken.getTokenType())
                    .putLong(PREF_ACCESS_TOKEN_CREATED_AT, accessToken.getCreatedAt())
                    .commit();
        }
    }

    public static AccessToken readFromSharedPreferences() {
        // Only the access-token key decides whether a token exists; if the other keys are missing,
        // expiresIn and createdAt fall back to 0 and the strings to PreferenceUtil's default.
        if (!PreferenceUtil.hasKey(PREF_ACCESS_TOKEN)) {
            return null;
        } else {
            String accessToken = PreferenceUtil.getString(PREF_ACCESS_TOKEN);
            String refreshToken = PreferenceUtil.getString(PREF_ACCESS_TOKEN_REFRESH_TOKEN);
            int expiresIn = PreferenceUtil.getInt(PREF_ACCESS_TOKEN_EXPIRES_IN, 0);
            String tokenType = PreferenceUtil.getString(PREF_ACCESS_TOKEN_TYPE);
            long createdAt = PreferenceUtil.getLong(PREF_ACCESS_TOKEN_CREATED_AT, 0);
            // Every call builds a new instance from storage; nothing is cached between reads.
            return new AccessToken(accessToken, refreshToken, expiresIn, tokenType, createdAt);
        }
    }

}
