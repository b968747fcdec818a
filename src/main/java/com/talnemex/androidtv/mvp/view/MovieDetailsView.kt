/*
 * Builds the movie details screen from views found under rootView and forwards presenter state
 * into three holders: info, actions and recommendations. Clicks in the actions holder reach the
 * presenter through lambdas. The presenter is read at click time, so clicks do nothing while no
 * presenter is attached. The init block holds back the enter transition until the poster image has
 * loaded. It also registers constraint changes keyed to whichever section has focus. renderState
 * fans one State out to the background, poster and holders, and goToPlayer reuses the poster as a
 * shared element.
 */
package com.talnemex.androidtv.mvp.view

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.extensions.bindConstraintSetToFocusedChild
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.holders.RecommendedMoviesHolder
import com.talnemex.androidtv.holders.VodDetailsInfoHolder
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.androidtv.widget.LinearLayoutFocusOnFirstVisible
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.view.PinCodeValidatorView
import com.talnemex.widgets.BaseImageView

class MovieDetailsView(
    private val transitionHelper: EnterTransitionHelper,
    private val rootView: ExtendedConstraintLayout,
    private val router: Router,
    private val backgroundRenderer: CanRenderScreenBackground?,
    fragmentManager: FragmentManager,
    private val hideAvailabilityActions: Boolean
) : MvpView<MovieDetails.Presenter>(), MovieDetails.View {
    /**
     * fragmentManager is used only here, which is why it is a plain constructor parameter rather
     * than a property.
     */
    override val pinCodeValidatorView = PinCodeValidatorView(fragmentManager)
    private val poster = rootView.findViewById<BaseImageView>(R.id.poster)
    private val infoHolder = VodDetailsInfoHolder(rootView.findViewById<ConstraintLayout>(R.id.infoLayout), descriptionMaxLines = 9)
    private val actionsHolder = ContentDetailsActionsHolder(
        rootView = rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList),
        router = router,
        removeFromFavoritesIconRes = R.drawable.bookmark_full,
        addToFavoritesIconRes = R.drawable.bookmark,
        onPlayClick = { presenter?.play() },
        addToFavorites = { presenter?.addToBookmarks() },
        removeFromFavorites = { presenter?.removeFromBookmarks() },
        bookmarkOrb = rootView.findViewById<ImageView>(R.id.bookmark),
        poster = poster,
        hideAvailabilityActions = hideAvailabilityActions
    )
    private val recommendationsHolder = RecommendedMoviesHolder(
        rootView.findViewById<TextView>(R.id.recommendedTitle),
        rootView.findViewById<ExtendedRecyclerView>(R.id.movies),
        router
    )

    init {
        // The enter transition is held back here and resumed only from onImageLoaded below, so its
        // start waits on the poster image.
        transitionHelper.postpone()
        // The poster takes part in the incoming shared element transition under the name "poster".
        poster.receiveTransition("poster")
        poster.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                transitionHelper.startPostponed()
            }
        })

        // Rearranges the layout depending on which section holds the focus
        rootView.bindConstraintSetToFocusedChild {
            constraintWhenFocused(rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList)) {}
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.bookmarkContainer)) {}
            // With the info section focused, the actions list is pinned to the top, and the poster
            // hangs below it. The bookmark's top and bottom both anchor to the actions list's
            // bottom edge, which centres the bookmark on that edge.
            constraintWhenFocused(rootView.findViewById<ConstraintLayout>(R.id.infoLayout)) {
                connect(R.id.actionsList, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.poster, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                clear(R.id.poster, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.BOTTOM, R.id.actionsList, ConstraintSet.BOTTOM)
            }
            // With recommendations focused, the actions and poster lose their top anchors, and the
            // poster's bottom lines up with the info layout. The movies container is stretched
            // between the parent's top and bottom.
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.moviesContainer)) {
                clear(R.id.actionsList, ConstraintSet.TOP)
                clear(R.id.poster, ConstraintSet.TOP)
                connect(R.id.poster, ConstraintSet.BOTTOM, R.id.infoLayout, ConstraintSet.BOTTOM)
                connect(R.id.moviesContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.moviesContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.BOTTOM, R.id.actionsList, ConstraintSet.BOTTOM)
            }
        }
    }

    /**
     * The background is skipped when no renderer was given. The actions holder gets availability,
     * playable info, trailer and favourite flag together so it can choose which actions to show.
     */
    override fun renderState(state: MovieDetails.State) {
        backgroundRenderer?.setScreenBackgroundImage(state.item.info.banner)
        poster.setImageEntity(state.item.info.poster)
        actionsHolder.updateState(state.availability, state.item.playableInfo, state.item.info.trailer, state.item.favorite)
        infoHolder.update(state.item.info)
        recommendationsHolder.update(state.recommended)
    }

    override fun goToPlayer(content: ContentIdentity) {
        // The same poster view that received the enter transition is passed as the shared element
        // into the player.
        router.withSharedElementTransitions(listOf(poster)).showPlayer(content)
    }
}
