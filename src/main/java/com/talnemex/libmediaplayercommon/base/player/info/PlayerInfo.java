package com.talnemex.libmediaplayercommon.base.player.info;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Player info of this device: the player filters file is a JSON array of
 * {"filter": {"manufacturer"|"brand"|"model"|"device"|"hardware"|"sdk_int": value, ...}, "extras": {...}};
 * the extras of the first filter whose every value matches this device (case-insensitively) apply.
 */
public class PlayerInfo {
    private static final PlayerInfo INSTANCE = new PlayerInfo();
    private final OkHttpClient mClient = new OkHttpClient();
    private volatile String mFiltersUrl;

    public static PlayerInfo getInstance() {
        return INSTANCE;
    }

    /** url from the config; an empty one falls back to the string resource defaultUrlRes. */
    public PlayerInfo setPlayerFiltersUrl(String url, int defaultUrlRes) {
        mFiltersUrl = TextUtils.isEmpty(url) ? ApplicationBase.getInstance().getString(defaultUrlRes) : url;
        return this;
    }

    /**
     * Emits the extras for this device (empty when no url is set or no filter matches) on an io
     * thread; with download false, those found last time.
     */
    public Observable<JsonObject> getPlayerExtras(final boolean download) {
        return Observable.fromCallable(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws IOException {
                if (!download) {
                    return PlayerUtils.getPlayerInfo();
                }
                final String url = mFiltersUrl;
                if (TextUtils.isEmpty(url)) {
                    return new JsonObject();
                }
                try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("player filters: HTTP " + response.code());
                    }
                    return match(new JsonParser().parse(response.body().string()).getAsJsonArray());
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    static JsonObject match(JsonArray filters) {
        for (JsonElement element : filters) {
            final JsonObject entry = element.getAsJsonObject();
            final JsonObject filter = entry.has("filter") ? entry.getAsJsonObject("filter") : new JsonObject();
            boolean matches = true;
            for (Map.Entry<String, JsonElement> condition : filter.entrySet()) {
                matches &= condition.getValue().getAsString().equalsIgnoreCase(deviceValue(condition.getKey()));
            }
            if (matches) {
                return entry.has("extras") ? entry.getAsJsonObject("extras") : new JsonObject();
            }
        }
        return new JsonObject();
    }

    private static String deviceValue(String name) {
        switch (name.toLowerCase(Locale.US)) {
            case "manufacturer": return Build.MANUFACTURER;
            case "brand": return Build.BRAND;
            case "model": return Build.MODEL;
            case "device": return Build.DEVICE;
            case "hardware": return Build.HARDWARE;
            case "sdk_int": return String.valueOf(Build.VERSION.SDK_INT);
            default: return null;
        }
    }
}
