/*
 * Sends GET requests to a list of pixel server URLs while the app is in the foreground, at most
 * once per three-minute window kept across launches in a stored timestamp. bind() must run first:
 * it sets the HTTP client and registers the object for foreground and background switches. Each
 * onForeground cancels any running task. If the stored timestamp has passed, it waits for the
 * config, turns its pixel settings into a server list and, when that list is not empty, moves the
 * timestamp forward and starts the timed task. onBackground cancels the task, so a send cycle cut
 * short is not resumed until the next window.
 */
package com.talnemex.utils

import android.app.Activity
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libokhttp.OkHttp
import com.talnemex.tools.preferences.LongPreference
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import com.talnemex.v3.items.ConfigItem
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Manager for SPB tracking pixel code.
 */
object SpbPixelManager : ForegroundBackgroundSwitchHandler.Callback {

    /**
     * Smallest gap between two send cycles, kept in nextPixelSendTimestamp.
     */
    private val pixelIntervalMs = TimeUnit.MINUTES.toMillis(3)

    private lateinit var httpClient: OkHttpClient
    private var pixelTaskSubscription: Subscription? = null

    private var pixelTaskInitialDelaySec: Long = 1
    private var pixelSendIntervalSec: Long = 10

    /**
     * Stored, so the three-minute window holds across process restarts; the default of 0 lets the
     * first foreground send at once.
     */
    private var nextPixelSendTimestamp = LongPreference("pixel_next_timestamp", 0L)

    @JvmStatic
    fun bind() {
        // Must come before any send, because send() reads this lateinit field.
        httpClient = OkHttp.getDefaultOkHttpClient()
        ForegroundBackgroundSwitchHandler.getInstance()
                .addWithCallbackCall(this)
    }

    private fun runPixelTask(servers: List<String>): Subscription {
        LogTv.d(this, "Run pixel task $servers")
        // The interval emits 0, 1, 2 and so on, and each tick is used as an index into servers.
        // With [a, b, c] that sends a after 1 s, b after 11 s and c after 21 s; later ticks find
        // no entry and do nothing until the subscription is cancelled.
        return Observable
                .interval(pixelTaskInitialDelaySec, pixelSendIntervalSec, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .onBackpressureLatest()
                .subscribeBy({ error: Throwable -> LogTv.e(this, error) }) {
                    servers.getOrNull(it.toInt())?.let(::send)
                }
    }

    private fun send(server: String) {
        LogTv.d(this, "Send pixel $server")
        try {
            val request = Request.Builder().url(server).get().build()
            // The response is closed straight away, since only the request itself matters; a
            // network or URL error is logged, so the ticker keeps running.
            httpClient.newCall(request).execute().close()
        } catch (t: Throwable) {
            LogTv.e(this, t)
        }
    }

    override fun onBackground() {
        pixelTaskSubscription?.unsubscribe()
        pixelTaskSubscription = null
    }

    override fun onForeground(activity: Activity?) {
        pixelTaskSubscription?.unsubscribe()
        // Only starts a cycle once the window set by the last cycle has passed; a foreground
        // switch inside the window sends nothing.
        if (nextPixelSendTimestamp.value < System.currentTimeMillis()) {
            pixelTaskSubscription = ConfigManager
                    .getInstance()
                    .configAsync
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { configItem: ConfigItem? ->
                        val pixelServers = configItem
                                ?.configExtended
                                ?.pixelConfig
                                .toServerList()
                        if (pixelServers.isNotEmpty()) {
                            // Set before the task starts, so a foreground switch soon after does
                            // not start a second cycle.
                            nextPixelSendTimestamp.setValue(System.currentTimeMillis() + pixelIntervalMs)
                            pixelTaskSubscription = runPixelTask(pixelServers)
                        }
                    })
        }
    }
}
