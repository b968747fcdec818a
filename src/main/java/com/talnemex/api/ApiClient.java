/*
 * Builds and caches three OkHttp clients that differ in whether they use the token authenticator
 * and a disk cache, and all of them are assembled by createClient. Each getter builds its client
 * on first call and returns that same instance afterwards, without synchronization. The token and
 * no-auth clients ask for the same default cache directory, so they share the single static Cache,
 * while the no-cache client gets none. Every client runs the caller's interceptors first, then
 * circuit breaking, API error throwing, offline handling and optional cURL logging.
 */
package com.talnemex.api;

import android.content.Context;
import android.net.Uri;

import com.talnemex.api.util.ClientAuthInterceptor;
import com.talnemex.api.util.PersistentCookieStore;
import com.talnemex.curllog.CurlLoggerInterceptor;
import com.talnemex.lib.R;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libokhttp.CacheHelper;
import com.talnemex.utils.CurlLogEnabledPreference;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class ApiClient {
    private static OkHttpClient tokenClient;
    private static OkHttpClient noCacheClient;
    private static OkHttpClient noAuthTokenClient;
    /**
     * A single disk cache is shared by the cached clients. It is replaced only when a client is
     * built for a different directory.
     */
    private static Cache sCache;

    /**
     * One TokenAuthenticator serves the token client both as its authenticator and as an
     * interceptor.
     */
    private static TokenAuthenticator sTokenAuth = TokenAuthenticator.getInstance();
    private static ClientAuthInterceptor sClientAuth = new ClientAuthInterceptor();
    private static CircuitBreakerInterceptor sBreakerInterceptor = new CircuitBreakerInterceptor();
    private static CurlLoggerInterceptor sCurlLoggerInterceptor = new CurlLoggerInterceptor("cURL");

    public static OkHttpClient getTokenClient() {
        if (tokenClient == null) {
            // sTokenAuth is passed twice: once as the OkHttp authenticator, which OkHttp consults
            // on authentication challenges, and once as the first interceptor, ahead of
            // sClientAuth.
            tokenClient = createClient(
                    ApplicationBase.getInstance(),
                    sTokenAuth,
                    CacheHelper.createDefaultApiClientCacheDir(ApplicationBase.getInstance()),
                    sTokenAuth,
                    sClientAuth
            );
        }
        return tokenClient;
    }

    public static OkHttpClient getNoAuthTokenClient() {
        if (noAuthTokenClient == null) {
            noAuthTokenClient = createClient(
                    ApplicationBase.getInstance(),
                    null,
                    CacheHelper.createDefaultApiClientCacheDir(ApplicationBase.getInstance()),
                    sClientAuth
            );
        }
        return noAuthTokenClient;
    }

    public static OkHttpClient getNoCacheClient() {
        if (noCacheClient == null) {
            noCacheClient = createClient(
                    ApplicationBase.getInstance(),
                    null,
                    null,
                    sClientAuth
            );
        }
        return noCacheClient;
    }

    public static void evictConnections() {
        // Only the token client's pool is evicted. The no-auth and no-cache clients keep their
        // connections.
        if (tokenClient != null && tokenClient.connectionPool() != null)
            tokenClient.connectionPool().evictAll();
    }

    public static TokenAuthenticator getTokenAuthenticator() {
        return sTokenAuth;
    }

    private static OkHttpClient createClient(Context context,
                                             TokenAuthenticator authenticator,
                                             File diskCacheDir,
                                             Interceptor... interceptors) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        // The same fixed 10-second connect and read timeouts apply to all three clients.
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);

        // When this resource flag is set, the default hostname check is replaced. A host name is
        // accepted only if it equals the configured server URL's host, ignoring case, and a null
        // host name is rejected.
        if (context.getResources().getBoolean(R.bool.ignore_hostname_verify_for_server_url)) {
            final String host = Uri.parse(context.getString(R.string.server_url)).getHost();
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return hostname != null && hostname.equalsIgnoreCase(host);
                }
            });
        }

        // Each build creates a new CookieManager over a PersistentCookieStore and installs it as
        // the process-wide default CookieHandler. As a result, the most recently built client's
        // manager becomes the default.
        final CookieManager cookieManager = new CookieManager(
                new PersistentCookieStore(context),
                CookiePolicy.ACCEPT_ALL
        );
        CookieHandler.setDefault(cookieManager);
        builder.cookieJar(new JavaNetCookieJar(cookieManager));

        if (diskCacheDir != null) {
            // The shared cache is reused when it already points at this directory. Otherwise a new
            // one is sized from the directory through CacheHelper and replaces sCache, and a
            // client built earlier keeps the old Cache object.
            if (sCache == null || !sCache.directory().equals(diskCacheDir)) {
                long diskCacheSize = CacheHelper.calculateDiskCacheSize(diskCacheDir);
                sCache = new Cache(diskCacheDir, diskCacheSize);
            }
            builder.cache(sCache);
        }
        if (authenticator != null)
            builder.authenticator(authenticator);

        // Caller interceptors are added before the fixed ones, so their order here is the call
        // order. For the token client that order is sTokenAuth, sClientAuth, then the breaker.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        builder.addInterceptor(sBreakerInterceptor);
        builder.addInterceptor(ThrowApiErrorInterceptor.INSTANCE);
        builder.addInterceptor(OfflineInterceptor.INSTANCE);
        // The cURL logger is added only if the preference is on at build time. Changing the
        // preference later does not affect clients that are already cached.
        if (CurlLogEnabledPreference.INSTANCE.getValue()) {
            builder.addInterceptor(sCurlLoggerInterceptor);
        }
        return builder.build();
    }
}
