package com.talnemex.libcommonutils;

public final class JavaUtils {
    private JavaUtils() {
    }

    /**
     * The part before the first ':' ("file" for "file:///a.ts"), or null when there is none or the
     * string is null.
     */
    public static String getUriScheme(String uri) {
        if (uri == null) return null;
        int colon = uri.indexOf(':');
        if (colon <= 0) return null;
        String scheme = uri.substring(0, colon);
        return scheme.matches("[A-Za-z][A-Za-z0-9+.-]*") ? scheme : null;
    }
}
