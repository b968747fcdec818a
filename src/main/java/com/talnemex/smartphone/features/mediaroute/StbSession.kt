package com.talnemex.smartphone.features.mediaroute

import android.content.Context
import android.os.Bundle
import com.google.android.gms.cast.framework.Session
import com.talnemex.utils.LogTv
import com.talnemex.utils.WebContentLink
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.PlayableContent.Type

/**
 * Cast framework session with a set-top box. The box is told what to open by a link, which [send]
 * carries over the route that made the session. Shared links go to the session started last.
 */
class StbSession(context: Context, category: String, sessionId: String?, val name: String,
                 private val send: (String) -> Unit) : Session(context, category, sessionId) {

    fun play(content: PlayableContent) = send(when (content.type) {
        Type.CHANNEL, Type.RADIO_STATION -> WebContentLink.channelLink(content.slug)
        Type.CATCHUP -> WebContentLink.eventLink(content.id)
        Type.EPISODE -> WebContentLink.seriesLink(content.slug)
        Type.AUDIOSHOW, Type.AUDIOSHOW_PART -> WebContentLink.audioshowLink(content.slug)
        else -> WebContentLink.movieLink(content.slug)
    })

    override fun start(routeInfoExtra: Bundle?) {
        current = this
        notifySessionStarted(sessionId)
    }

    override fun resume(routeInfoExtra: Bundle?) {
        current = this
        notifySessionResumed(false)
    }

    override fun end(stopCasting: Boolean) {
        if (current === this) current = null
        notifySessionEnded(0)
    }

    companion object {
        private var current: StbSession? = null

        /** Sends a shared link to the connected box; with no box connected the link is dropped. */
        fun sendToSTB(uri: String) {
            current?.send?.invoke(uri) ?: LogTv.i("StbSession", "No box connected, link not sent:", uri)
        }
    }
}
