package com.talnemex.utils;

/**
 * The build constants of the utils library, as its build would generate them: the web site that
 * share links point at.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BASE_URL = "https://kanape.example";
}
