package com.talnemex.data.meta;

/**
 * The OAuth token answer, sent without a data envelope.
 */
public class AccessTokenResponse {
    private String access_token;
    private String refresh_token;
    private String token_type;
    private int expires_in;
    private long created_at;

    public AccessToken getAccessToken() {
        return new AccessToken(access_token, refresh_token, expires_in, token_type, created_at);
    }
}
