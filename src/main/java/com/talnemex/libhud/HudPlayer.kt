package com.talnemex.libhud

import android.content.Intent
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer

/**
 * Holds the player handed over when playback leaves the player screen, so it keeps playing; the
 * screen takes it back for the same content, any other close releases it.
 */
object HudPlayer {
    private var hud: HudContext? = null

    val isHudActive: Boolean
        get() = hud != null

    fun showHUD(context: HudContext) {
        closeHudAndReleasePlayer()
        context.player?.let { player -> context.eventsListeners.forEach { player.addMediaPlayerEventsListener(it) } }
        hud = context
        if (context.minimizeApplication) {
            ApplicationBase.getInstance()?.startActivity(Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * The held player when it plays contentId (still playing, listeners kept); otherwise the HUD's
     * player is released and null returned.
     */
    fun closeHudAndCapturePlayer(contentId: String?): TalneMexMediaPlayer? {
        val current = hud ?: return null
        if (current.data?.id == contentId) {
            hud = null
            return current.player
        }
        closeHudAndReleasePlayer()
        return null
    }

    @JvmStatic
    fun closeHudAndReleasePlayer() {
        val current = hud ?: return
        hud = null
        current.player?.release()
    }
}
