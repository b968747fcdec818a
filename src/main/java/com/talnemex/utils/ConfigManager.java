/*
 * Holds the app's remote configuration. The last saved copy is read from a local file when the
 * singleton is created, and getConfigAsync fetches a fresh one once the device is online. A
 * successful fetch replaces the held item, pushes its values into ad, player and vote settings,
 * and writes it back to the file. The fetch observable is cached so callers share one request, and
 * a fetch error clears it so the next call starts a new one.
 */
package com.talnemex.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norvolin.tv.vote.UserVoteHelper;
import com.talnemex.ad.AdPlayerUrlPreference;
import com.talnemex.advertisement.AdSettings;
import com.talnemex.api.Api;
import com.talnemex.app.TvApplication;
import com.talnemex.connectivity.ConnectionManager;
import com.talnemex.libcommonutils.parcel.ParcelUtil;
import com.talnemex.libmediaplayercommon.base.player.info.PlayerInfo;
import com.talnemex.libmediaplayercommon.base.player.info.PlayerInfoPreferenceUpdater;
import com.talnemex.libokhttp.CacheHelper;
import com.talnemex.v3.dto.configs.ConfigDto;
import com.talnemex.v3.items.ConfigItem;
import com.talnemex.v3.items.VoteOfferParams;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ConfigManager {
    private static ConfigManager sInstance;
    private ConfigItem mConfigData;
    private Observable<ConfigItem> mConfig;

    private ConfigManager() {
        // Gives getConfig a value before any network fetch, with ConfigItem.EMPTY passed to the
        // cache reader as the fallback.
        mConfigData = readFromCache();
    }

    public static ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }

        return sInstance;
    }

    @NonNull
    public ConfigItem getConfig() {
        return mConfigData;
    }

    @NonNull
    public Observable<ConfigItem> getConfigAsync() {
        // cache() replays the single result to later subscribers, so repeated calls do not refetch
        // while mConfig is set.
        if (mConfig == null) {
            mConfig = loadConfig().cache();
        }
        return mConfig;
    }

    private Observable<ConfigItem> loadConfig() {
        // retry(5) resubscribes up to five times after a failure, so the request can run six times
        // before doOnError sees the error.
        return ConnectionManager.waitUntilOnline()
                .andThen(new Api().getConfig().toObservable()
                        .retry(5)
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Dropping the cached observable lets the next getConfigAsync call
                                // start over. Preferences are still filled from the empty item, so
                                // the player info update still runs.
                                mConfig = null;
                                fillPreferences(null);
                            }
                        })
                        .map(new Func1<ConfigDto, ConfigItem>() {
                            @Override
                            public ConfigItem call(ConfigDto config) {
                                // A null DTO keeps the previously held item, which is then
                                // reapplied and saved again.
                                if (config != null) {
                                    mConfigData = ConfigItem.Companion.fromDto(config, TvApplication.Companion.getInstance().getResources());
                                }
                                fillPreferences(mConfigData);
                                fillVoteSettings(mConfigData.getVoteOfferConfig());

                                saveToCache(mConfigData);

                                return mConfigData;
                            }
                        }).onErrorReturn(new Func1<Throwable, ConfigItem>() {
                            @Override
                            public ConfigItem call(Throwable throwable) {
                                // Catches errors from the fetch and from the mapping step, so
                                // subscribers receive ConfigItem.EMPTY instead of an error.
                                LogTv.e(ConfigManager.this, throwable);
                                return ConfigItem.EMPTY;
                            }
                        }));
    }

    private void fillVoteSettings(VoteOfferParams offerParams) {
        UserVoteHelper.getInstance()
                .applyVoteSettings(
                        offerParams.getRevision(),
                        offerParams.getAppRunTimesCount(),
                        offerParams.getWatchTimesCount(),
                        offerParams.getMinWatchTimeForCount(),
                        offerParams.getMinWatchTimeForNotify(),
                        offerParams.isWifiOnly());
    }

    private void fillPreferences(ConfigItem config) {
        // Called with null after a failed fetch, so the empty item stands in and its missing
        // fields skip the conditional updates below.
        if (config == null) {
            config = ConfigItem.EMPTY;
        }

        if (!TextUtils.isEmpty(config.getAdsPath())) {
            // Only the default changes, so a server address that was set explicitly stays in
            // effect.
            AdSettings.getInstance().getServerPreference().setDefaultValue(config.getAdsPath());
        }

        if (!TextUtils.isEmpty(config.getAdContentLocalCdn())) {
            AdSettings.getInstance().setLocalCdn(config.getAdContentLocalCdn());
        }
        if (config.getAdVastResolvingTimeout() != null) {
            AdSettings.getInstance().setVastResolvingTimeoutMs(config.getAdVastResolvingTimeout());
        }

        // Runs on every call, even for the empty item. It passes the config's filter URL along
        // with a string resource id and subscribes a PlayerInfoPreferenceUpdater to the extras.
        PlayerInfo.getInstance()
                .setPlayerFiltersUrl(config.getPlayerFiltersUrl(), com.talnemex.lib.R.string.player_filters_url)
                .getPlayerExtras(true)
                .subscribe(new PlayerInfoPreferenceUpdater());

        if (config.getAdPlayerUrl() != null) {
            AdPlayerUrlPreference.INSTANCE.setDefaultValue(config.getAdPlayerUrl());
        }
    }

    private static void saveToCache(final ConfigItem data) {
        final File file = getCacheFile();
        try {
            ParcelUtil.serialize(file, data);
        } catch (Throwable throwable) {
            // A failed write is only logged, and the fetched config stays in memory.
            LogTv.e(sInstance, throwable);
        }
    }

    @NonNull
    private static ConfigItem readFromCache() {
        return ParcelUtil.deserialize(getCacheFile(), ConfigItem.EMPTY);
    }

    @NonNull
    private static File getCacheFile() {
        // The same file is used for reading and writing.
        return new File(CacheHelper.getPagesCacheDir(TvApplication.Companion.getInstance()), "configData");
    }
}
