package com.norvolin.tv.push.v2.interfaces;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnemex.tools.preferences.Preferences;
import com.talnemex.utils.LogTv;

import rx.Single;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Service class for push token management. It keeps the last registered push token in preferences.
 *
 * Once the push token provider and the registration callback are set and the shared preferences
 * are available, the token is fetched and passed to the {@link PushTokenRegistrationCallback}.
 * Each of the setters triggers {@link PushTokenManager#refreshTokenIfNeeded()} when everything is initialized.
 */
public class PushTokenManager {
    private static final String PREF_LAST_REGISTERED_PUSH_TOKEN = "pref_last_registered_push_token";
    private static PushTokenManager sInstance;
    private PushTokenProvider mPushTokenProvider;
    private PushTokenPreference mPushTokenPreference = new PushTokenPreference(PREF_LAST_REGISTERED_PUSH_TOKEN);
    private PushTokenRegistrationCallback mPushTokenRegistrationCallback;

    public static PushTokenManager getInstance() {
        if (sInstance == null)
            sInstance = new PushTokenManager();
        return sInstance;
    }

    private PushTokenManager() {
    }

    public void setPushTokenRegistrationCallback(@NonNull PushTokenRegistrationCallback pushTokenRegistrationCallback) {
        mPushTokenRegistrationCallback = pushTokenRegistrationCallback;
        if (isInitialized())
            refreshTokenIfNeeded();
    }

    /**
     * The argument is not kept. isInitialized reads shared preferences through Preferences, so
     * this call only re-checks readiness.
     */
    public void setSharedPreferences(@NonNull SharedPreferences sharedPreferences){
        if (isInitialized())
            refreshTokenIfNeeded();
    }

    public void setPushTokenProvider(@NonNull PushTokenProvider pushTokenProvider) {
        mPushTokenProvider = pushTokenProvider;
        if (isInitialized())
            refreshTokenIfNeeded();
    }

    /**
     * Until all three are available, refreshing does nothing and getLastRegisteredToken returns
     * null.
     */
    private boolean isInitialized() {
        return mPushTokenProvider != null
                && mPushTokenRegistrationCallback != null
                && Preferences.getInstance().getSharedPreferences() != null;
    }

    @Nullable
    public String getLastRegisteredToken() {
        return isInitialized() ? mPushTokenPreference.getValue() : null;
    }

    /**
     * Reset currently registered token and fetch the token again.
     */
    public void forceRefreshToken() {
        if (!isInitialized()) return;
        // The stored token is cleared before fetching, so until a new token arrives the preference
        // holds its default.
        mPushTokenPreference.resetDefault();
        refreshTokenIfNeeded();
    }

    /**
     * Get the token, store it and pass it to the registration callback.
     */
    public void refreshTokenIfNeeded() {
        if (!isInitialized()) return;

        // There is no observeOn, so both actions run on the thread where the Single emits, not the
        // main thread.
        getTokenAsync().subscribe(new Action1<String>() {
            @Override
            public void call(String pushToken) {
                // The token is stored and reported on every refresh, whether or not it changed.
                mPushTokenPreference.setValue(pushToken);
                if (mPushTokenRegistrationCallback != null)
                    mPushTokenRegistrationCallback.registerPushToken(pushToken);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only logged. The stored token stays as it was.
                LogTv.d(this, throwable);
            }
        });
    }

    private Single<String> getTokenAsync() {
        return getToken().subscribeOn(Schedulers.io());
    }

    private Single<String> getToken() {
        return mPushTokenProvider != null ? mPushTokenProvider.getToken() : Single.just(null);
    }
}
