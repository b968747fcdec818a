package com.talnemex.heartbeat

import android.os.Handler
import android.os.Looper
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Reports watching to a stream's heartbeat url: a GET at once when playback starts, then every
 * intervalMs while it plays. Pause and release stop the reports.
 */
class HeartbeatService private constructor(private val url: HttpUrl, private val intervalMs: Long) : IMediaPlayerEventsListener {
    private val handler = Handler(Looper.getMainLooper())
    private val beat = object : Runnable {
        override fun run() {
            client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = Unit
                override fun onResponse(call: Call, response: Response) = response.close()
            })
            handler.postDelayed(this, intervalMs)
        }
    }

    override fun onSetDataSource(uri: String?, seekPositionMs: Int) = Unit
    override fun onPrepared() = Unit
    override fun onStart() {
        handler.removeCallbacks(beat)
        handler.post(beat)
    }
    override fun onPause() = handler.removeCallbacks(beat)
    override fun onRelease() = handler.removeCallbacks(beat)

    companion object {
        private val client by lazy { OkHttpClient() }

        /** Null unless the url is an http(s) url and the interval is positive. */
        fun createIfValid(url: String?, intervalMs: Long?): HeartbeatService? {
            val httpUrl = url?.let { HttpUrl.parse(it) } ?: return null
            return if (intervalMs != null && intervalMs > 0) HeartbeatService(httpUrl, intervalMs) else null
        }
    }
}
