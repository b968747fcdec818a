package com.talnemex.libokhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient for plain downloads (images, pixels); callers derive variants with newBuilder(),
 * which share its connection pool and threads.
 */
public final class OkHttp {
    private static OkHttpClient sDefaultClient;

    private OkHttp() {
    }

    public static synchronized OkHttpClient getDefaultOkHttpClient() {
        if (sDefaultClient == null) {
            sDefaultClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return sDefaultClient;
    }
}
