/*
 * Hosts the player screen: it builds a presenter from the launch intent's "item" extra, or from
 * its "id" and "type" extras, and a view bound to the player layout. It then forwards lifecycle,
 * back and key events to them. Picture-in-picture state comes from a lazily created, nullable
 * helper. That state decides whether the controls are hidden and whether the presenter stays
 * active on pause. A later intent swaps the content once the presenter is ready.
 */
package com.talnemex.androidtv.activity

import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.mvp.presenter.player.PlayerScreenPresenter
import com.talnemex.androidtv.mvp.view.PlayerScreenView
import com.talnemex.androidtv.pictureinpucture.PictureInPictureModeHelperImpl
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.volume.AppRcuVolumeController
import com.talnemex.androidtv.volume.LauncherRcuVolumeController
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.leanback.items.MediaFileItem
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.navigation.RouterImpl

class PlayerScreenActivity : MvpActivity<PlayerScreenPresenter, PlayerScreenView>() {

    /**
     * Nullable: isPictureInPicture treats a missing helper as not being in picture-in-picture.
     */
    private val pictureInPictureModeHelper by lazy {
        PictureInPictureModeHelperImpl.createIfSupported(this@PlayerScreenActivity)
    }

    /**
     * Only a ContentIdentity extra is acted on here; a trailer, highlight or file item in a new
     * intent is ignored, and the switch waits until the presenter exists.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (intent.getSerializableExtra("item") as? ContentIdentity)?.let { content ->
            doWhenPresenterReady { setContent(content) }
        }
    }

    /**
     * The "item" extra is matched by its type. With none of these types, the identity is built
     * from the "id" and "type" extras, and the !! throws NullPointerException when that yields
     * null.
     */
    override fun createMvpPresenter() = PlayerScreenPresenter(
            if (resources.getBoolean(R.bool.is_launcher)) LauncherRcuVolumeController() else AppRcuVolumeController(),
            when (val item = intent.getSerializableExtra("item")) {
                is ContentIdentity -> PlayerScreen.InitialContent.ById(item)
                is TrailerItem -> PlayerScreen.InitialContent.Trailer(item)
                is MatchHighlightItem -> PlayerScreen.InitialContent.Highlight(item)
                is MediaFileItem -> PlayerScreen.InitialContent.File(item)
                else -> PlayerScreen.InitialContent.ById(getIdentityFromIntent()!!)
            }
    )

    /**
     * With playback on in picture-in-picture, it releases visible-behind and keeps the presenter
     * active. With playback on and API 24–25, it returns whatever requestVisibleBehind(true)
     * grants. In every other case it releases visible-behind and returns false.
     */
    override fun needKeepMvpActiveOnPause() = when {
        mvpPresenter?.isPlaying == true && isPictureInPicture -> requestVisibleBehind(false).let { true }
        mvpPresenter?.isPlaying == true && isVisibleBehindSupported() -> requestVisibleBehind(true)
        else -> requestVisibleBehind(false).let { false }
    }

    override fun onResume() {
        super.onResume()
        // After a pause forced them hidden, controls come back only when the activity is not in
        // picture-in-picture.
        mvpView?.forceHideControls(isPictureInPicture)
    }

    override fun onPause() {
        mvpView?.forceHideControls(true)
        super.onPause()
    }

    private fun isVisibleBehindSupported(): Boolean {
        return Build.VERSION.SDK_INT in 24..25 // visible behind is only requested on API 24 and 25
    }

    /**
     * Example: type "film" with id "42" gives movie("42"). An unknown type gives a match only when
     * the intent action is Page.MATCH_DETAILS. A missing id gives null.
     */
    private fun getIdentityFromIntent(): ContentIdentity? {
        return intent.getStringExtra("id")?.let { id ->
            when (intent.getStringExtra("type")) {
                "channel" -> ContentIdentity.channel(id)
                "film" -> ContentIdentity.movie(id)
                "episode" -> ContentIdentity.episode(id)
                "series" -> ContentIdentity.series(id)
                else -> when (intent.action) {
                    Page.MATCH_DETAILS -> ContentIdentity.match(id)
                    else -> null
                }
            }
        }
    }

    override fun createMvpView(): PlayerScreenView {
        // The layout is set before the view is constructed, so the view is created against the
        // inflated player layout.
        setContentView(R.layout.activity_player_screen)
        return PlayerScreenView(this,
                RouterImpl(this),
                this,
                pictureInPictureModeHelper,
                ActivityEnterTransitionHelper(this)
        ).apply {
            forceHideControls(isPictureInPicture)
        }
    }

    private val isPictureInPicture: Boolean
        get() = pictureInPictureModeHelper?.isInPictureInPictureMode == true

    override fun onBackPressed() {
        // super.onBackPressed runs only when the left side is null, which happens with no
        // presenter or when handleBack yields null.
        mvpPresenter?.handleBack() ?: super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The view sees every key-down first, and the default handling still decides the return
        // value.
        mvpView?.onKeyDown(event)
        return super.onKeyDown(keyCode, event)
    }
}
