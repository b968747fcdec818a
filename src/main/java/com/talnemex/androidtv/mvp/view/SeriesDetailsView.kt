/*
 * Shows the details screen of a series and draws each state the presenter sends through
 * renderState. That state updates the background, poster, action buttons, info block and seasons
 * and episodes lists. The state is kept so the info block's click can later open the description
 * screen. The enter transition is held back at construction and resumed from the poster's
 * image-loaded callback. A constraint set chosen per focused container moves the actions list,
 * poster and list containers around the screen.
 */
package com.talnemex.androidtv.mvp.view

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.fragment.app.FragmentActivity
import android.widget.FrameLayout
import com.talnemex.androidtv.activity.SeriesDescriptionActivity
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.extensions.bindConstraintSetToFocusedChild
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.holders.SeasonsAndEpisodesHolder
import com.talnemex.androidtv.holders.VodDetailsInfoHolder
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.androidtv.widget.LinearLayoutFocusOnFirstVisible
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.view.PinCodeValidatorView
import com.talnemex.widgets.BaseImageView

class SeriesDetailsView(private val activity: FragmentActivity, private val rootView: ExtendedConstraintLayout, private val router: Router, private val backgroundRenderer: CanRenderScreenBackground?) : MvpView<SeriesDetails.Presenter>(), SeriesDetails.View {
    override val pinCodeValidatorView = PinCodeValidatorView(activity.supportFragmentManager)
    private val poster = rootView.findViewById<BaseImageView>(R.id.poster)
    /**
     * The click callback opens the description screen from the last rendered state.
     */
    private val infoHolder = VodDetailsInfoHolder(rootView.findViewById<ConstraintLayout>(R.id.infoLayout), 6, 1) { showDescriptionScreen() }
    /**
     * Play asks the presenter for the next episode. The safe call makes it do nothing while no
     * presenter is attached.
     */
    private val actionsHolder = ContentDetailsActionsHolder(rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList), router, poster = poster, watchTextRes = R.string.continue_watching, onPlayClick = { presenter?.playNextEpisode() })

    private val seasonsHolder = SeasonsAndEpisodesHolder(rootView.findViewById<ExtendedRecyclerView>(R.id.seasons), rootView.findViewById<ExtendedRecyclerView>(R.id.episodes), router)

    private val transitionHelper = ActivityEnterTransitionHelper(activity)
    /**
     * Stays null until the first renderState. Until then showDescriptionScreen launches nothing.
     */
    private var lastState: SeriesDetails.State? = null

    init {
        // postpone the enter transition until the poster image is loaded
        transitionHelper.postpone()

        // Registers the poster under the transition name "poster" so it can take part in the
        // shared-element enter transition.
        poster.receiveTransition("poster")
        poster.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                // The postponed enter transition is resumed only here, so the screen's entry waits
                // on the poster image.
                transitionHelper.startPostponed()
            }
        })

        rootView.bindConstraintSetToFocusedChild {
            // The empty block adds no constraint changes when the actions list holds focus.
            constraintWhenFocused(rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList)) {
            }

            // With the info block focused, the actions list is pinned to the top of the parent.
            // The poster then hangs below it, with its bottom anchor cleared so it is not
            // stretched.
            constraintWhenFocused(rootView.findViewById<ConstraintLayout>(R.id.infoLayout)) {
                connect(R.id.actionsList, TOP, PARENT_ID, TOP)
                connect(R.id.poster, TOP, R.id.actionsList, BOTTOM)
                clear(R.id.poster, BOTTOM)
            }

            // With the seasons list focused, the actions list and poster lose their top anchors.
            // The poster is aligned to the info block's bottom, and the seasons container fills
            // the parent's full height.
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.seasonsContainer)) {
                clear(R.id.actionsList, TOP)
                clear(R.id.poster, TOP)
                connect(R.id.poster, BOTTOM, R.id.infoLayout, BOTTOM)

                connect(R.id.seasonsContainer, TOP, PARENT_ID, TOP)
                connect(R.id.seasonsContainer, BOTTOM, PARENT_ID, BOTTOM)
            }

            // Same arrangement as for seasons, but the episodes container fills the parent
            // instead.
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.episodesContainer)) {
                clear(R.id.actionsList, TOP)
                clear(R.id.poster, TOP)
                connect(R.id.poster, BOTTOM, R.id.infoLayout, BOTTOM)

                connect(R.id.episodesContainer, TOP, PARENT_ID, TOP)
                connect(R.id.episodesContainer, BOTTOM, PARENT_ID, BOTTOM)
            }
        }
    }

    override fun renderState(state: SeriesDetails.State) {
        lastState = state
        // The background renderer is optional, so with null the background is left unchanged.
        backgroundRenderer?.setScreenBackgroundImage(state.item.info.banner)
        poster.setImageEntity(state.item.info.poster)
        // Action buttons depend on whether a next episode is available, the playable info and the
        // trailer.
        actionsHolder.updateState(state.nextEpisodeAvailability, state.item.playableInfo, state.item.info.trailer)

        infoHolder.update(state.item.info)
        seasonsHolder.update(state.item.seasons)
    }

    override fun goToPlayer(content: ContentIdentity) {
        // The poster is handed over as a shared element so it can animate into the player.
        router.withSharedElementTransitions(listOf(poster))
                .showPlayer(content)
    }

    private fun showDescriptionScreen() {
        // Uses the info from the last rendered state. Besides that info, the info block's views
        // and the poster are passed as shared elements.
        lastState?.item?.info?.let {
            SeriesDescriptionActivity.launch(activity, infoHolder.allViews + poster, it)
        }
    }
}
