package com.talnemex.libdeviceutils;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The system WebView's default user agent.
 */
public final class UserAgent {
    private static UserAgent sInstance;
    private final String mUserAgent;

    private UserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public static synchronized UserAgent getInstance(Context context) {
        if (sInstance == null) {
            String userAgent;
            try {
                userAgent = WebSettings.getDefaultUserAgent(context.getApplicationContext());
            } catch (RuntimeException e) {
                // No WebView installed or it failed to load.
                userAgent = null;
            }
            sInstance = new UserAgent(userAgent);
        }
        return sInstance;
    }

    /**
     * Null when no WebView could tell.
     */
    public String getAsString() {
        return mUserAgent;
    }

    /**
     * Safe for an HTTP header: characters outside printable ASCII are written as %XX of their UTF-8 bytes.
     */
    public String getEncoded() {
        if (mUserAgent == null) return null;
        StringBuilder out = new StringBuilder();
        for (byte b : mUserAgent.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            if (b >= 0x20 && b < 0x7f) out.append((char) b);
            else out.append(String.format("%%%02X", b & 0xff));
        }
        return out.toString();
    }
}
