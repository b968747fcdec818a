/*
 * Attaches device and user credentials to outgoing HTTP requests and recovers from authorization
 * failures by refreshing those credentials. As an OkHttp interceptor it rebuilds every request
 * with the current device token, access token and device id headers. As an OkHttp authenticator it
 * reads the failed response body, and depending on the error codes it re-registers the device,
 * refreshes the access token or opens sign-in. It then either returns a re-authorized copy of the
 * request or gives up. The single instance holds the shared token state, which `synchronized`
 * methods guard during refreshes.
 */
package com.talnemex.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnemex.api.util.ApiUtils;
import com.talnemex.api.util.BaseServerResponse;
import com.talnemex.app.TvApplication;
import com.talnemex.data.meta.AccessToken;
import com.talnemex.data.meta.AccessTokenResponse;
import com.talnemex.data.meta.DeviceToken;
import com.talnemex.lib.R;
import com.talnemex.libdeviceutils.DeviceIdUtils;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PageUtil;
import com.talnemex.utils.UserChangeNotifier;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator, Interceptor {
    private static final String ACCESS_TOKEN_HEADER = "Access-Token";
    private static final String DEVICE_TOKEN_HEADER = "Device-Token";
    private static final String DEVICE_ID_HEADER = "Device-Id";

    /**
     * Minimum gap between successful access token refreshes; with a refresh at t=0, another
     * invalid-token failure at t=30 s makes no refresh call.
     */
    private static final long REFRESH_ACCESS_TOKEN_TIMEOUT_MS = 60 * 1000;

    private static final TokenAuthenticator INSTANCE = new TokenAuthenticator();

    @Nullable
    private DeviceToken mDeviceToken;
    private AccessToken mAccessToken;

    private long mLastTokenRefreshTime = 0;
    private final boolean mUserAuthRequired;

    public static TokenAuthenticator getInstance() {
        return INSTANCE;
    }

    private TokenAuthenticator() {
        // The access token survives restarts through shared preferences, while the device token is
        // only held in memory and is fetched again on first use.
        mAccessToken = AccessToken.readFromSharedPreferences();
        mUserAuthRequired = TvApplication.Companion.getInstance().getResources().getBoolean(R.bool.user_need_auth);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(createAuthorizedRequest(chain.request()));
    }

    @Override
    public Request authenticate(Route route, Response response) {
        try {
            final BaseServerResponse baseResponse =
                    ApiUtils.INSTANCE.getGSON().fromJson(response.body().charStream(), BaseServerResponse.class);
            // The access token that the failed request actually carried is passed on, so the
            // refresh logic can tell whether another thread has already replaced it.
            if (baseResponse != null && handleAuthorizationErrors(baseResponse, response.request().header(ACCESS_TOKEN_HEADER))) {
                return createAuthorizedRequest(response.request());
            }
        } catch (Exception e) {
            LogTv.d(this, e);
        }
        // Returning null tells OkHttp not to retry, so any parse or refresh exception ends the
        // attempt with the original failure.
        return null;
    }

    private Request createAuthorizedRequest(final Request request) {
        final Request.Builder builder = request.newBuilder();
        // On the first call this may register the device over the network, blocking the thread
        // that sends the request.
        final DeviceToken deviceToken = getDeviceTokenSync();
        if (deviceToken != null) {
            builder.header(DEVICE_TOKEN_HEADER, deviceToken.getDeviceToken());
        }
        if (mAccessToken != null) {
            builder.header(ACCESS_TOKEN_HEADER, mAccessToken.getAccessToken());
        }
        builder.header(DEVICE_ID_HEADER, DeviceIdUtils.getDeviceId(TvApplication.Companion.getInstance()));
        return builder.build();
    }

    private boolean handleAuthorizationErrors(@NonNull final BaseServerResponse response,
                                              final String accessTokenValue) {
        boolean needRepeat = false;

        if (response.hasError("device_authentication_required") ||
                response.hasError("invalid_device_token")) {
            refreshDeviceTokenSync();
            // A device token refresh only triggers a retry if registration actually produced a
            // token.
            needRepeat = getDeviceTokenSync() != null;
        }

        if (response.hasError("invalid_access_token")) {
            refreshAccessTokenSync(accessTokenValue);
            // The retry happens only if the token really changed; if the refresh was throttled or
            // failed, the header value is unchanged and the request is not repeated.
            needRepeat |= mAccessToken != null && !TextUtils.equals(mAccessToken.getAccessToken(), accessTokenValue);
        }

        // When the app is configured to require users, this error overrides any earlier retry
        // decision and sends the user to sign-in instead.
        if (response.hasError("user_authentication_required") && mUserAuthRequired) {
            PageUtil.showSignIn();
            needRepeat = false;
        }
        return needRepeat;
    }

    private void refreshAccessTokenSync(final String accessTokenValue) {
        if (mAccessToken == null) {
            return;
        }
        // If the failed request carried a token other than the current one, it was already
        // refreshed by someone else, so no new refresh is made; a missing or empty header still
        // refreshes.
        if (!TextUtils.isEmpty(accessTokenValue) && !TextUtils.equals(accessTokenValue, mAccessToken.getAccessToken())) {
            return;
        }
        refreshAccessTokenSyncInternal();
    }

    /**
     * Synchronized so that concurrent failures cannot refresh at the same moment. The timestamp is
     * only set on success, so a failed refresh can be retried immediately.
     */
    private synchronized void refreshAccessTokenSyncInternal() {
        if (System.currentTimeMillis() - mLastTokenRefreshTime > REFRESH_ACCESS_TOKEN_TIMEOUT_MS) {
            try {
                final AccessTokenResponse accessToken = new ApiAuth().refreshAccessToken(mAccessToken.getRefreshToken());
                handleAccessToken(accessToken);
                mLastTokenRefreshTime = System.currentTimeMillis();
            } catch (Throwable throwable) {
                LogTv.e(this, throwable);
                // Only a 401 from the refresh call, directly or as its cause, means the refresh
                // token was rejected; other errors such as network failures keep the stored token.
                if (isRefreshTokenAuthError(throwable) || isRefreshTokenAuthError(throwable.getCause())) {
                    cleanAccessToken();
                    PageUtil.showSignIn();
                }
            }
        }
    }

    public void handleAccessToken(final AccessTokenResponse accessTokenResponse) {
        setAccessToken(accessTokenResponse.getAccessToken());
    }

    /**
     * Signing out also clears the token client's HTTP cache, so responses cached for the old user
     * are not served again.
     */
    public void cleanAccessToken() {
        setAccessToken(null);
        try {
            ApiClient.getTokenClient().cache().evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every change, including clearing to null, is persisted and announced to account listeners.
     */
    private void setAccessToken(final AccessToken accessToken) {
        mAccessToken = accessToken;
        AccessToken.saveToSharedPreferences(mAccessToken);
        UserChangeNotifier.getInstance().onAccountChanged();
    }

    public boolean isUserAuthorized() {
        return mAccessToken != null;
    }

    public boolean userNeedAuth() {
        return mUserAuthRequired && !isUserAuthorized();
    }

    /**
     * Lazily registers the device once; synchronized so parallel first requests do not each
     * register.
     */
    private synchronized DeviceToken getDeviceTokenSync() {
        if (mDeviceToken == null) {
            refreshDeviceTokenSync();
        }
        return mDeviceToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    private synchronized void refreshDeviceTokenSync() {
        setDeviceToken(new ApiAuth().registerDevice().getData());
    }

    private void setDeviceToken(final DeviceToken deviceToken) {
        mDeviceToken = deviceToken;
    }

    private static boolean isRefreshTokenAuthError(final Throwable throwable) {
        return throwable instanceof ApiError && ((ApiError) throwable).hasStatus(401);
    }
}
