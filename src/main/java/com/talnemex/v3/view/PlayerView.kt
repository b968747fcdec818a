/*
 * Hosts the player UI inside a minimizable container and connects a data-bound PlayerController to
 * the Player presenter. Construction inflates the layout, adds the advertisement layout only when
 * the device reports WebView support, and binds the controller as the layout model. Controller
 * state changes report idle or active to the presenter and refresh the keep-screen-on flag.
 * Changes on either timeline report a playback position. The view-model context resumes when a
 * presenter attaches and pauses when it detaches, and the activity forwards key events and
 * activity results to handleKeyDown and handleActivityResult.
 */
package com.talnemex.v3.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ViewDataBinding

import com.talnemex.activity.PageContainerActivity
import com.talnemex.libhud.HudPlayer
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.BRJava
import com.talnemex.utils.Log
import com.talnemex.v3.contracts.Player
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.PlaybackPosition
import com.talnemex.v3.navigation.Router
import com.talnemex.viewmodel.MvpViewModelContextWrapper
import com.talnemex.viewmodel.player.LiveTimeline
import com.talnemex.viewmodel.player.LocalPlayer
import com.talnemex.viewmodel.player.PlayerController
import com.talnemex.viewmodel.player.VideoTimeline
import com.talnemex.widgets.MinimizableLayout

class PlayerView(
        private val activity: PageContainerActivity,
        playerContainer: MinimizableLayout,
        private val router: Router) : MvpView<Player.Presenter>(), Player.View {

    private val mvvmContext: MvpViewModelContextWrapper = MvpViewModelContextWrapper(activity)
    val controller: PlayerController
    private var firstState = true
    private var content: PlayableContent? = null

    init {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(activity.layoutInflater, R.layout.player, playerContainer, true)

        // Advertising needs WebView, so without that system feature the ad layout is skipped and
        // the controller is told to disable ads.
        val disableAdvertisement = !activity.packageManager.hasSystemFeature(FEATURE_WEBVIEW)
        if (!disableAdvertisement)
            activity.layoutInflater.inflate(R.layout.player_advertisement, activity.findViewById<FrameLayout>(R.id.advertisementContainer))

        controller = PlayerController(mvvmContext, router, disableAdvertisement)

        binding.setVariable(BRJava.MODEL, controller)
        controller.state.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                updateKeepScreenOn()
                if (controller.state.isIdle) presenter?.onIdle()
                else presenter?.onActive()
            }
        })

        controller.localPlayer.setOverlayPermissionCallback(object : LocalPlayer.OverlayPermissionCallback {
            override fun requestOverlayPermission() {
                // The overlay settings screen is opened only from API level M; below it the
                // request is ignored.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
                val isSamsungOWithBug = Build.MANUFACTURER.toLowerCase() == "samsung"
                        && Build.VERSION.SDK_INT == Build.VERSION_CODES.M
                // The intent names this app through a package: Uri, except on Samsung devices at
                // API level M, where no Uri is attached.
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        if (!isSamsungOWithBug) Uri.parse("package:${activity.packageName}") else null)
                try {
                    activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
                } catch (e: ActivityNotFoundException) {
                    Log.e(this@PlayerView, e)
                }
            }
        })
        controller.liveTimeline.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                onProgressChanged()
            }
        })
        controller.videoTimeline.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                onProgressChanged()
            }
        })
        updateKeepScreenOn()
    }

    /**
     * Maps the current timeline to a position: live uses the time-shift offset and VOD the current
     * position. Any other timeline yields null, and nothing is reported.
     */
    private fun onProgressChanged() {
        when (val timeline = controller.timeline) {
            is LiveTimeline -> PlaybackPosition.Live(timeline.timeShiftOffset)
            is VideoTimeline -> PlaybackPosition.Vod(timeline.currentPosition)
            else -> null
        }?.let { position ->
            presenter?.onPlaybackPositionChanged(position)
        }
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        mvvmContext.onResume()
    }

    override fun onPresenterDetached() {
        super.onPresenterDetached()
        mvvmContext.onPause()
    }

    override fun setState(state: Player.State) {
        content = state.content
        controller.content.setPlayableContent(state.content, state.currentEvent, state.loadingContent)
        // Only the first state can release the player: if it carries neither loaded nor loading
        // content, the HUD is closed and the player released. Later empty states leave the player
        // alone.
        if (firstState) {
            firstState = false
            if (state.loadingContent == null && state.content == null)
                HudPlayer.closeHudAndReleasePlayer()
        }
    }

    override fun play() {
        controller.play()
    }

    fun updateConfiguration(isMaximized: Boolean, isFullscreen: Boolean) {
        controller.controls.isFullscreen = isFullscreen
        controller.controls.isMaximized = isMaximized
    }

    fun disableForceLock() {
        controller.orientationController.disableForceLock()
    }

    fun isIdle(): Boolean = controller.state.isIdle

    //keep screen on while playback or advertisement is active
    private fun updateKeepScreenOn() {
        // The flag is cleared only when both the local player and the advertisement controller are
        // idle, so an active ad alone keeps the screen awake.
        if (controller.localPlayer.state.isIdle && controller.advertisementController.isIdle)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean = when {
        // Returning false hands the key back to the system. While a local player is prepared,
        // volume keys are not intercepted; otherwise they step the controller's volume model by
        // one.
        controller.state.isPrepared && !controller.activePlayer.isRemote -> false
        keyCode == KeyEvent.KEYCODE_VOLUME_DOWN -> controller.volumeModel.changeVolume(-1)
        keyCode == KeyEvent.KEYCODE_VOLUME_UP -> controller.volumeModel.changeVolume(1)
        else -> false
    }

    fun handleActivityResult(requestCode: Int): Boolean {
        // The result code is not checked; the permission is read again from Settings. False is
        // returned when the request code does not match or the permission is still denied.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(activity)) {
                controller.localPlayer.onOverlayPermissionGranted()
                return true
            }
        }
        return false
    }

    fun playIfReady() {
        // Playback starts only after setState has supplied non-null content.
        if (content != null)
            controller.play()
    }

    companion object {
        const val OVERLAY_PERMISSION_REQ_CODE = 1234
        private const val FEATURE_WEBVIEW = "android.software.webview"
    }
}
