/*
 * Mirrors every add and remove of an in-memory java.net cookie store into a private preferences
 * file, one entry per host and cookie name. The constructor refills the memory store from that
 * file, and lookups go only to memory.
 */
package com.talnemex.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Cookie store that keeps cookies in shared preferences, so they survive a restart.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFS = "api_cookies";

    private final CookieStore mStore = new CookieManager().getCookieStore();
    private final SharedPreferences mPrefs;

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each stored value is a Set-Cookie header that HttpCookie.parse turns back into cookies.
        // The URI comes from the key part before '|', and expired cookies are dropped.
        for (String key : mPrefs.getAll().keySet()) {
            final String value = mPrefs.getString(key, null);
            final int split = key.indexOf('|');
            if (value == null || split < 0) continue;
            for (HttpCookie cookie : HttpCookie.parse(value)) {
                if (!cookie.hasExpired()) mStore.add(URI.create(key.substring(0, split)), cookie);
            }
        }
    }

    private static String key(URI uri, HttpCookie cookie) {
        return (uri == null ? "" : uri.getScheme() + "://" + uri.getHost()) + "|" + cookie.getName();
    }

    private static String header(HttpCookie cookie) {
        final StringBuilder sb = new StringBuilder("Set-Cookie: ").append(cookie.getName()).append('=').append(cookie.getValue());
        // A negative max-age is a session cookie, stored without expires. A max-age of 3600 gives
        // an expires one hour from now, written in GMT as cookie headers need.
        if (cookie.getMaxAge() >= 0) {
            final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            sb.append("; expires=").append(format.format(new Date(System.currentTimeMillis() + cookie.getMaxAge() * 1000L)));
        }
        if (cookie.getPath() != null) sb.append("; path=").append(cookie.getPath());
        if (cookie.getDomain() != null) sb.append("; domain=").append(cookie.getDomain());
        if (cookie.getSecure()) sb.append("; secure");
        return sb.toString();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        mStore.add(uri, cookie);
        // An expired cookie, such as one sent with max-age 0 to delete it, removes the stored
        // entry instead of writing one.
        if (cookie.hasExpired()) {
            mPrefs.edit().remove(key(uri, cookie)).apply();
        } else {
            mPrefs.edit().putString(key(uri, cookie), header(cookie)).apply();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return mStore.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return mStore.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return mStore.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        mPrefs.edit().remove(key(uri, cookie)).apply();
        return mStore.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        // Clearing the whole file is enough, since it holds only cookies.
        mPrefs.edit().clear().apply();
        return mStore.removeAll();
    }
}
