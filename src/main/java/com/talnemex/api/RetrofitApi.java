/*
 * Lazily builds a Retrofit proxy for one interface over a given OkHttp client and base URL, and
 * caches it for later create calls. Rx calls subscribe on a shared four-thread pool, and Retrofit
 * callbacks are posted to the main thread.
 */
package com.talnemex.api;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.talnemex.api.util.ApiUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class RetrofitApi<T> implements ApiCreator<T> {
    /**
     * The pool is shared by every RetrofitApi instance, so at most four Rx-subscribed requests run
     * on it at once across all of them.
     */
    private static final Executor IO_EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Scheduler IO_SCHEDULER = Schedulers.from(IO_EXECUTOR);

    private final String mBaseUrl;
    private final OkHttpClient mClient;
    private final Class<T> mRestInterface;
    private T mRestInstance;

    public RetrofitApi(String baseUrl,
                       OkHttpClient client,
                       Class<T> restInterface) {
        mBaseUrl = baseUrl;
        mClient = client;
        mRestInterface = restInterface;
    }

    @NonNull
    public T create() {
        // The null check is unsynchronized, so concurrent first calls can each build a proxy
        // before one is stored.
        if (mRestInstance == null) {
            final Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .client(mClient)
                    .addConverterFactory(GsonConverterFactory.create(ApiUtils.INSTANCE.getGSON()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(IO_SCHEDULER))
                    .callbackExecutor(new HandlerThreadExecutor())
                    .build();
            mRestInstance = retrofit.create(mRestInterface);
        }
        return mRestInstance;
    }

    private class HandlerThreadExecutor implements Executor {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            mHandler.post(command);
        }
    }
}
