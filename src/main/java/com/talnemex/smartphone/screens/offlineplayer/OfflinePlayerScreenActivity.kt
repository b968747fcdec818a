/*
 * Looks up the download named by the "id" extra. Only a complete, unexpired download registers for
 * the surface; otherwise a message is shown. The player is created in surfaceCreated, starts
 * itself once prepared and is released in surfaceDestroyed, so it lives exactly as long as the
 * surface. Player errors and failures to open the stored data both show the same error message.
 * The brightness bar writes to PlayerBrightnessHelper, and onResume reapplies it to the window.
 */
package com.talnemex.smartphone.screens.offlineplayer

import android.os.Bundle
import android.view.View
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.SeekBar
import android.widget.TextView
import com.mediaplayer.MediaPlayerNative
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.libtvmediaplayer.TalneMexMediaPlayerNative
import com.talnemex.smartphone.R
import com.talnemex.smartphone.features.downloads.DownloadsManager
import com.talnemex.smartphone.screens.offlineplayer.helpers.PlayerBrightnessHelper
import com.talnemex.utils.Log
import java.io.IOException

/**
 * Plays a completed download ("id" extra) from the device storage, without the network. A download
 * that is not complete or whose licence has expired does not play. The brightness bar sets the
 * screen brightness the offline player keeps.
 */
class OfflinePlayerScreenActivity : BaseToolbarActivity(), SurfaceHolder.Callback {
    /**
     * Null before the surface is created and after it is destroyed.
     */
    private var player: MediaPlayerNative? = null
    private lateinit var message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_player)
        message = findViewById(R.id.offlinePlayerMessage)
        // A missing extra or an unknown id leaves download null, which shows the not-downloaded
        // message and an empty title.
        val download = intent.getStringExtra("id")?.let { DownloadsManager.getDownload(it) }
        title = download?.content?.title ?: ""
        when {
            download == null || !download.info.isCompleted -> showMessage(R.string.offline_player_not_downloaded)
            download.info.isExpired -> showMessage(R.string.downloaded_content_expired_title)
            else -> findViewById<SurfaceView>(R.id.offlinePlayerSurface).holder.addCallback(this)
        }
        findViewById<SeekBar>(R.id.offlinePlayerBrightness).apply {
            // A stored -1 (never set) or 0 shows the bar at its maximum; a stored 40 shows 40.
            progress = PlayerBrightnessHelper.percents.takeIf { it > 0 } ?: max
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only drags by the user are stored; changes made in code arrive with fromUser
                    // false.
                    if (fromUser) PlayerBrightnessHelper.set(window, progress)
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
                override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume so the stored level holds after returning to the screen; while
        // unset, the window follows the system brightness.
        PlayerBrightnessHelper.apply(window)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Without the extra, no player is created and the surface stays empty.
        val id = intent.getStringExtra("id") ?: return
        player = TalneMexMediaPlayerNative.create(null).apply {
            setContext(this@OfflinePlayerScreenActivity)
            setDisplay(holder)
            // Playback starts as soon as asynchronous preparation from storage completes.
            setOnPreparedListener { it.start() }
            // Returning true marks the error as handled by this listener.
            setOnErrorListener { _, _, _ -> showMessage(R.string.offline_player_error); true }
            try {
                setDataSourceStorage(id, TalneMexMediaPlayerNative.STORAGE_CONTENT)
                prepareAcyncStorage()
            } catch (e: IOException) {
                Log.e(this@OfflinePlayerScreenActivity, e)
                showMessage(R.string.offline_player_error)
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Clearing the field after release keeps a released player from being used again.
        player?.release()
        player = null
    }

    private fun showMessage(resId: Int) {
        message.visibility = View.VISIBLE
        message.setText(resId)
    }
}
