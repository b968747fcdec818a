/*
 * Plays a single trailer or match highlight in a full-screen player, taken from the serializable
 * "item" argument. The player has Chromecast, the HUD and the screen locker turned off. The item
 * becomes PlayableContent and is handed to a PlayerController bound to the player layout, and
 * playback starts at the end of onCreate. A state callback links two phases through
 * playerPrepared: when the player reports prepared, it goes fullscreen and locks to landscape;
 * when it later returns to idle, the activity finishes. Volume keys go to the controller's volume
 * model only while a local player is prepared.
 */
package com.talnemex.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.talnemex.smartphone.R
import com.talnemex.utils.BRJava
import com.talnemex.utils.binding.ObservableImpl
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.viewmodel.player.PlayerController
import com.talnemex.widgets.BaseImageView

class ExtraVideoActivity : ViewModelContextActivityDeprecated() {

    private lateinit var playerController: PlayerController
    private var playerPrepared: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentExtra = getArgumentsSafe().getSerializable("item")

        // Any other argument type throws, so callers must pass one of these two item kinds.
        val content = when (contentExtra) {
            is TrailerItem -> PlayableContent.fromTrailer(contentExtra)
            is MatchHighlightItem -> PlayableContent.fromHighlight(contentExtra)
            else -> throw IllegalArgumentException("Content not supported: $contentExtra")
        }

        val binding = DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.player)

        playerController = PlayerController(this, RouterImpl(this), true).apply {
            orientationController.run {
                setForceRotationEnabled(false)
                setForceLockEnabled(true)
            }
            screenLocker.isScreenLockerEnabled = false
            setChromecastEnabled(false)
            localPlayer.setHudAvailable(false)
            this.content.setPlayableContent(content, null, null)
        }

        binding.setVariable(BRJava.MODEL, playerController)
        findViewById<BaseImageView>(R.id.preview).setImageEntity(content.preview)

        findViewById<Toolbar>(R.id.playerToolbar).setNavigationIcon(R.drawable.ic_cross)
        findViewById<Toolbar>(R.id.playerToolbar).setNavigationOnClickListener {
            navigateUp()
        }

        setTitle(content.title)
        window.setBackgroundDrawableResource(R.color.player_background)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        playerController.state.addOnPropertyChangedCallback(ObservableImpl({ _ ->
            when {
                // The flag keeps an idle state seen before preparation from closing the screen;
                // only a return to idle after playback was prepared ends the activity.
                playerController.state.isIdle && playerPrepared -> {
                    playerPrepared = false
                    finish()
                }
                playerController.state.isPrepared -> {
                    playerController.controls.setFullscreen(true)
                    playerController.orientationController.forceLockLandscape()
                    playerPrepared = true
                }
            }
        }))

        // Playback starts after the callback is registered, so the prepared transition is
        // observed.
        playerController.play()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Remote players and players that aren't prepared keep the default key handling.
        return if (
            playerController.state.isPrepared &&
            !playerController.activePlayer.isRemote
        ) {
            when (event.keyCode) {
                // Each press changes the volume by one step, and changeVolume's Boolean result
                // reports whether the key was consumed.
                KeyEvent.KEYCODE_VOLUME_UP -> playerController.volumeModel.changeVolume(1)
                KeyEvent.KEYCODE_VOLUME_DOWN -> playerController.volumeModel.changeVolume(-1)
                else -> super.onKeyDown(keyCode, event)
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
