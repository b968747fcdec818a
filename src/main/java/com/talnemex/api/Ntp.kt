/*
 * Estimates how far the device clock is from an NTP server and provides a corrected current time.
 * A single, lazily created instance takes its server name from a resource, which is replaced by
 * any non-empty configured name. It fetches the offset through a cache and stores each emitted
 * value in a volatile field, which currentTimeMillis subtracts from local time.
 */
package com.talnemex.api

import android.content.Context
import android.os.SystemClock
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.lib.R
import com.talnemex.libcommonutils.time.SntpClient
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.RxSingleCache
import rx.Observable
import rx.Single
import rx.Subscription
import rx.schedulers.Schedulers

class Ntp private constructor(ctx: Context) {
    private var ntpServer = ctx.getString(R.string.default_ntp_server)

    @Volatile
    private var currentNtpOffset: Long = 0

    private val offsetCache = RxSingleCache(true, FAILED_NTP_UPDATE_INTERVAL_MS, SUCCESS_NTP_UPDATE_INTERVAL_MS) {
        Single.fromCallable<Long> {
            // A failed request returns 0, so a zero offset becomes an error instead of a cached
            // value.
            requestNtpDiffSync().takeIf { it != 0L }
                    ?: throw Exception()
        }
    }

    init {
        ConfigManager.getInstance().configAsync.subscribeBy(
                onNext = {
                    if (it.ntpServer.isNotEmpty()) {
                        ntpServer = it.ntpServer
                    }
                }
        )

        subscribeOnTimeOffset()
    }

    fun getTimeOffset(): Observable<Long> = offsetCache.get()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

    val currentTimeMillis: Long get() {
        if (!offsetCache.cached()) {
            // Until an offset is cached, the field stays 0 and local time is returned unchanged;
            // each such read subscribes to the cache again.
            subscribeOnTimeOffset()
        }
        return System.currentTimeMillis() - currentNtpOffset
    }

    private fun subscribeOnTimeOffset(): Subscription = getTimeOffset().subscribeBy {
        this.currentNtpOffset = it
    }

    @Synchronized
    internal fun requestNtpDiffSync(): Long {
        val ntpClient = SntpClient()
        if (ntpClient.requestTime(ntpServer, 10 * 1000)) {
            // The server's current time is the NTP time plus the realtime elapsed since the reply.
            // A device running 500 ms fast gives an offset of 500, which currentTimeMillis then
            // subtracts.
            val clockTicks = ntpClient.ntpTime + SystemClock.elapsedRealtime() - ntpClient.ntpTimeReference
            return System.currentTimeMillis() - clockTicks
        }
        return 0
    }

    companion object {
        private const val FAILED_NTP_UPDATE_INTERVAL_MS = 5 * 60 * 1000L
        private const val SUCCESS_NTP_UPDATE_INTERVAL_MS = 60 * 60 * 1000L

        private var instance: Ntp? = null

        @Synchronized
        fun getInstance(ctx: Context): Ntp {
            if (instance == null) {
                instance = Ntp(ctx)
            }

            return instance!!
        }
    }
}
