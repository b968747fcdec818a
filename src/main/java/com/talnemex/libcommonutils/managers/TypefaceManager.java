/*
 * One map caches each loaded typeface by its asset path, so repeated calls share a single Typeface
 * object.
 */
package com.talnemex.libcommonutils.managers;

import android.graphics.Typeface;

import com.talnemex.libapplication.ApplicationBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets by path (e.g. "fonts/IRANSans-Light-web.ttf"), each loaded once.
 */
public final class TypefaceManager {
    private static final Map<String, Typeface> sCache = new HashMap<>();

    private TypefaceManager() {
    }

    /**
     * Synchronized so that two threads asking for the same path create it only once, and nothing
     * here ever removes an entry from the cache.
     */
    public static synchronized Typeface get(String assetPath) {
        Typeface typeface = sCache.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(ApplicationBase.getInstance().getAssets(), assetPath);
            sCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
