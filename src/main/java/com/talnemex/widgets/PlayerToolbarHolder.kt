/*
 * Keeps a player screen's toolbar menu in step with the player controller's state. Construction
 * and any change in the controls rebuild the menu from menu resources chosen by fullscreen mode
 * and playable content, then set the visibility of single items, while observable callbacks
 * trigger narrower updates. The nullable cached flags skip repeated work, and resetting them to
 * null forces the next pass to recompute. ToolbarItem instances register themselves so their
 * visibility is reapplied after each rebuild, and they can attach click listeners that run after
 * the built-in handling.
 */
package com.talnemex.widgets

import android.view.View
import androidx.annotation.IntegerRes
import androidx.annotation.UiThread
import androidx.appcompat.widget.Toolbar
import com.talnemex.app.TvApplication
import com.talnemex.smartphone.R
import com.talnemex.utils.CastContextFactory
import com.talnemex.utils.binding.ObservableImpl
import com.talnemex.v3.contract.PlaybackSettings
import com.talnemex.viewmodel.player.PlayerController
import com.talnemex.viewmodel.player.ScaleController

class PlayerToolbarHolder(
    val toolbar: Toolbar,
    val player: PlayerController) {

    private val appContext = TvApplication.instance
    private val resources = appContext.resources
    /**
     * Read once from a boolean resource and passed to setSleepTimer as "started", so it only picks
     * the icon and never hides the item.
     */
    private val sleepTimerEnabled by lazy { resources.getBoolean(R.bool.sleeptimer_enabled) }
    /**
     * Must be declared before the ToolbarItem properties below, because each item's init adds
     * itself here and properties initialize in declaration order.
     */
    private val toolbarItems = ArrayList<ToolbarItem>()

    /**
     * Null means unknown; it never equals a Boolean, so setScreenMode rebuilds on its next call.
     */
    var isFullscreen: Boolean? = null
    var hasPlayableContent: Boolean? = null
    var playingDependentItemsVisible: Boolean? = null
    private val clickListeners = HashMap<Int, MutableList<() -> Unit>>()

    val favoritesAdd = ToolbarItem(R.id.favorites_add)
    val favoritesRemove = ToolbarItem(R.id.favorites_remove)
    val languagesSelect = ToolbarItem(R.id.select_language)
    val bandwidthSelect = ToolbarItem(R.id.select_bandwidth)
    val share = ToolbarItem(R.id.share)
    val addToHomeScreen = ToolbarItem(R.id.add_to_home_screen)

    val scaleCenterCrop = ToolbarItem(R.id.scale_center_crop)
    val scaleFullWide = ToolbarItem(R.id.scale_full_wide)
    val scaleOriginal = ToolbarItem(R.id.scale_original)

    /**
     * Runs after the ToolbarItem properties exist, so the first rebuild already reapplies their
     * visibility.
     */
    init {
        onScreenModeUpdate()
        player.subscribe()
    }

    /**
     * Each safe call skips an observable that is null now, and that observable gets no
     * subscription later.
     */
    private fun PlayerController.subscribe() {
        controls?.addOnPropertyChangedCallback(
            ObservableImpl({ onScreenModeUpdate() }))
        state?.addOnPropertyChangedCallback(
            ObservableImpl({ onPlayerStateUpdate() }))
        localPlayer?.addOnPropertyChangedCallback(
            ObservableImpl({ onPlayerStateUpdate() }))
        localPlayer?.scaleController?.addOnPropertyChangedCallback(
            ObservableImpl({ onScaleTypeUpdate() }))
        content?.relatedContentAvailable?.addOnPropertyChangedCallback(
            ObservableImpl({ onRelatedContentUpdate() }))
    }

    @UiThread
    fun update() {
        onScreenModeUpdate()
    }

    @UiThread
    private fun onPlayerStateUpdate() {
        // A remote player empties the menu; resetting isFullscreen makes the next
        // onScreenModeUpdate inflate it again.
        if (player.activePlayer?.isRemote == true) {
            toolbar.menu?.clear()
            isFullscreen = null
        }
        setVisibilityOfPlayingDependentItems()
    }

    @UiThread
    private fun setVisibilityOfPlayingDependentItems() {
        // Skips work when the playing state is unchanged; setScreenMode clears this cache after
        // inflating so the items are set again.
        if (player.localPlayer.state.isPlaying == playingDependentItemsVisible) return
        playingDependentItemsVisible = player.localPlayer.state.isPlaying

        setSleepTimer(sleepTimerEnabled, playingDependentItemsVisible!!)
        setHud(player.localPlayer.isHudAvailable && playingDependentItemsVisible!!)
        setLock(playingDependentItemsVisible!!)
        onRelatedContentUpdate()
    }

    @UiThread
    private fun onScaleTypeUpdate() {
        // Without a local player or scale controller there is nothing to show; a controller that
        // cannot change scale reports UNSUPPORTED.
        val scaleController: ScaleController = player.localPlayer?.scaleController ?: return
        player.playbackSettings?.delegate?.view?.showCurrentScaleType(
            if (scaleController.canChangeScaleType)
                PlaybackSettings.ScaleType.from(scaleController.scaleType)
            else
                PlaybackSettings.ScaleType.UNSUPPORTED
        )
    }

    @UiThread
    private fun onRelatedContentUpdate() {
        // A null related-content flag counts as not available, so the item appears only while
        // playing with related content confirmed.
        val shouldShowRelatedItem = player.localPlayer.state.isPlaying && player.content?.relatedContentAvailable?.get() == true
        toolbar.menu.findItem(R.id.recommended)?.isVisible = shouldShowRelatedItem
    }

    @UiThread
    private fun setSleepTimer(started: Boolean?, visible: Boolean = true) {
        toolbar.menu.findItem(R.id.sleep_timer)?.let {
            // A null "started" hides the item whatever "visible" is.
            it.isVisible = started != null && visible
            it.setIcon(if (started == true) R.drawable.ic_timer_off_white_24dp else R.drawable.ic_timer_white_24dp)
        }
    }

    @UiThread
    private fun setHud(enabled: Boolean) {
        toolbar.menu.findItem(R.id.hud)?.isVisible = enabled
    }

    @UiThread
    private fun setScreenOrientation(enabled: Boolean) {
        toolbar.menu.findItem(R.id.set_small_screen)?.isVisible = enabled
        toolbar.menu.findItem(R.id.set_fullscreen)?.isVisible = enabled
    }

    @UiThread
    private fun setLock(enabled: Boolean) {
        toolbar.menu.findItem(R.id.lock)?.isVisible = enabled
    }

    @UiThread
    private fun setCastMedia(enabled: Boolean) {
        // The media route button is set up only when the current menu contains the cast item.
        toolbar.menu.findItem(R.id.media_route_menu_item_chromecast)?.let {
            it.isVisible = enabled
            CastContextFactory.setUpMediaRouteButton(
                menu = toolbar.menu,
                menuId = R.id.media_route_menu_item_chromecast
            )
        }
    }

    @UiThread
    private fun onScreenModeUpdate() {
        // Null controls count as not fullscreen.
        val isFullscreen = player.controls?.isFullscreen == true
        // Runs first because every later step looks items up in the menu this may have just
        // re-inflated.
        setScreenMode(isFullscreen, player.content?.playableContent != null)
        setCastMedia(player.chromecastEnabled)
        onScaleTypeUpdate()
        setScreenOrientation(player.orientationController.isForceRotationEnabled())
        onAudioProcessingUpdate()
        // Last, since setScreenMode may have reset the playing cache to null.
        setVisibilityOfPlayingDependentItems()
    }

    @UiThread
    private fun onAudioProcessingUpdate() {
        val localPlayer = player.localPlayer ?: return
        // Three states: null hides both items, true shows only the "on" item, false shows only the
        // "off" item.
        val audioProcessingItems: Boolean? =
            if (localPlayer.hasAudioProcessing) localPlayer.isAudioProcessing else null

        toolbar.menu.findItem(R.id.audio_processing_on)?.let {
            it.isVisible = audioProcessingItems == true
        }
        toolbar.menu.findItem(R.id.audio_processing_off)?.let {
            it.isVisible = audioProcessingItems == false
        }
    }

    @UiThread
    private fun setScreenMode(fullscreen: Boolean, playable: Boolean) {
        // For example, on the first call both fields are null, so the menu is always built once.
        if (isFullscreen == fullscreen && hasPlayableContent == playable) return
        this.isFullscreen = fullscreen
        this.hasPlayableContent = playable
        toolbar.menu.clear()
        // Fullscreen with content gets the full set, fullscreen without content only the exit
        // item, windowed with content the fullscreen and HUD items, and windowed without content
        // nothing extra.
        val menuToShow: List<Int> = if (fullscreen && playable) {
            listOf(R.menu.player_set_small_screen,
                   R.menu.favorite_channel,
                   R.menu.player_recommended,
                   R.menu.player_scale_type,
                   R.menu.player_audio_processing,
                   R.menu.player_bandwidth,
                   R.menu.player_lock,
                   R.menu.player_hud,
                   R.menu.player_to_home_screen,
                   R.menu.player_timer)
        } else if (fullscreen && !playable) {
            listOf(R.menu.player_set_small_screen)
        } else if (!fullscreen && playable) {
            listOf(R.menu.player_set_fullscreen, R.menu.player_hud)
        } else {
            emptyList()
        }

        // Appended in all four cases, so cast and share items are always inflated.
        val commonMenu = listOf(
            R.menu.media_route_player_menu,
            R.menu.player_share
        )

        (menuToShow + commonMenu).forEach {
            toolbar.inflateMenu(it)
        }
        // Freshly inflated items carry their resource defaults, so each registered ToolbarItem
        // pushes its stored visibility again.
        toolbarItems.forEach { it.updateMenuItemVisibility() }

        playingDependentItemsVisible = null
        initClickListeners()
        // In fullscreen, give focus to the first toolbar view that accepts it
        if (fullscreen) {
            // any() stops at the first view whose requestFocus() returns true.
            toolbar.getFocusables(View.FOCUS_RIGHT)?.any { it.requestFocus() }
        }
    }

    private fun initClickListeners() {
        toolbar.setOnMenuItemClickListener {
            it?.apply {itemClick(itemId)}
            // Reports the click as not consumed after handling it.
            false
        }
    }

    private fun itemClick(@IntegerRes itemId: Int) {
        when (itemId) {
            R.id.hud -> player.localPlayer?.showHudAfterPermission()
            R.id.sleep_timer -> player.controls?.toggleSleepTimerVisibility()
            R.id.lock -> player.screenLocker?.lockScreen()
            R.id.recommended -> player.controls?.toggleRelatedVisibility()
            R.id.audio_processing_off, R.id.audio_processing_on -> player.localPlayer?.setAudioProcessing()
            R.id.set_small_screen -> player.orientationController?.lockPortrait()
            R.id.set_fullscreen -> player.orientationController?.lockLandscape()
        }
        // Registered listeners run after the built-in action; an id may have both.
        clickListeners[itemId]?.forEach { it() }
    }

    inner class ToolbarItem(private val id: Int) {

        /**
         * Stored so it survives menu rebuilds, and applied right away if the item is currently in
         * the menu.
         */
        var visible: Boolean = false
            set(value) {
                field = value
                updateMenuItemVisibility()
            }

        init {
            toolbarItems.add(this)
        }

        fun addOnClickListener(listener: () -> Unit) {
            // Creates the list on first use; adding the same listener twice makes it run twice.
            clickListeners.getOrPut(id) { ArrayList() }.add(listener)
        }

        internal fun updateMenuItemVisibility() {
            findItem()?.isVisible = visible
        }

        /**
         * Null when the current menu lacks this id, in which case a visibility update does
         * nothing.
         */
        private fun findItem() = toolbar.menu?.findItem(id)
    }
}
