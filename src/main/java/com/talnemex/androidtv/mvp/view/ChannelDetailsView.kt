/*
 * Binds the channel details screen to its presenter. Views are looked up from the activity's root
 * layout at construction, and renderState pushes each new state into the logo, title, description,
 * background, actions holder and events holder. The enter transition is postponed at construction
 * and resumed once the logo image loads, so the shared "logo" transition starts with the image in
 * place. Focus moving between sections swaps constraint sets, so the focused section is pulled to
 * the top of the screen. Read-more visibility is recomputed after every render, and tapping the
 * info block opens the full description only while read-more is shown.
 */
package com.talnemex.androidtv.mvp.view

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.androidtv.activity.ChannelDescriptionActivity
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.extensions.bindConstraintSetToFocusedChild
import com.talnemex.androidtv.holders.ChannelDetailsEventsHolder
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.androidtv.widget.LinearLayoutFocusOnFirstVisible
import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.utils.DisplayUtils
import com.talnemex.v3.contract.ChannelDetails
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.view.PinCodeValidatorView
import com.talnemex.widgets.BaseImageView

class ChannelDetailsView(
        private val activity: FragmentActivity,
        private val router: Router,
        private val backgroundRenderer: CanRenderScreenBackground?,
        private val hideAvailabilityActions: Boolean
) : MvpView<ChannelDetails.Presenter>(),
        ChannelDetails.View {

    /**
     * Dialogs for PIN validation are hosted on the activity's support fragment manager.
     */
    override val pinCodeValidatorView = PinCodeValidatorView(activity.getSupportFragmentManager())

    private val rootView = activity.findViewById<ExtendedConstraintLayout>(R.id.root)
    private val logo = rootView.findViewById<BaseImageView>(R.id.logo)
    private val title = rootView.findViewById<TextView>(R.id.titleView)
    private val description = rootView.findViewById<TextView>(R.id.description)
    private val readMore = rootView.findViewById<Button>(R.id.readMore)
    private val screenHeight = DisplayUtils.getDisplaySize(TvApplication.getInstance()).y

    /**
     * Holds the latest rendered state so the info click can pass its logo; before the first render
     * this is null and the launch receives a null logo.
     */
    private var lastState: ChannelDetails.State? = null

    /**
     * Click callbacks go through the nullable presenter, so taps made while no presenter is
     * attached do nothing.
     */
    private val actionsHolder = ContentDetailsActionsHolder(
            rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList),
            router,
            R.drawable.favorites_full,
            R.drawable.favorites,
            onPlayClick = { presenter?.play() },
            addToFavorites = { presenter?.addToFavorites() },
            removeFromFavorites = { presenter?.removeFromFavorites() },
            bookmarkOrb = rootView.findViewById<ImageView>(R.id.bookmark),
            hideAvailabilityActions = hideAvailabilityActions,
            logo = logo
    )
    private val eventsHolder = ChannelDetailsEventsHolder(
            rootView.findViewById<ExtendedRecyclerView>(R.id.days),
            rootView.findViewById<ExtendedRecyclerView>(R.id.events),
            router
    )

    /**
     * Postponing here, during construction, holds the activity enter transition until
     * startPostponed is called from the logo's image-loaded callback.
     */
    private val transitionHelper = ActivityEnterTransitionHelper(activity).apply {
        postpone()
    }

    init {
        logo.receiveTransition("logo")
        logo.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() {
                transitionHelper.startPostponed()
            }
        })

        // Each block gives the constraint changes applied while that child holds focus; the
        // actions list and the bookmark container keep the layout's default constraints.
        rootView.bindConstraintSetToFocusedChild {
            constraintWhenFocused(rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList)) {
                // do nothing, default is ok
            }

            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.bookmarkContainer)) {
                // do nothing, default is ok
            }

            // With the info block focused, the actions list is pinned to the top of the parent and
            // the logo hangs below it with its bottom released. Both edges of the bookmark
            // container are tied to the actions list's bottom, which centres it on that edge.
            constraintWhenFocused(rootView.findViewById<LinearLayout>(R.id.infoLayout)) {
                connect(R.id.actionsList, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.logo, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                clear(R.id.logo, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.BOTTOM, R.id.actionsList, ConstraintSet.BOTTOM)
            }

            // With the days list focused, the tops of the actions list and the logo are released,
            // the logo is aligned to the bottom of the info block, and the days container is
            // stretched to the full parent height.
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.daysContainer)) {
                clear(R.id.actionsList, ConstraintSet.TOP)
                clear(R.id.logo, ConstraintSet.TOP)
                connect(R.id.logo, ConstraintSet.BOTTOM, R.id.infoLayout, ConstraintSet.BOTTOM)
                connect(R.id.daysContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.daysContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.BOTTOM, R.id.actionsList, ConstraintSet.BOTTOM)
            }

            // Same arrangement as the days case, but the events container is the one stretched to
            // the full parent height.
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.eventsContainer)) {
                clear(R.id.actionsList, ConstraintSet.TOP)
                clear(R.id.logo, ConstraintSet.TOP)
                connect(R.id.logo, ConstraintSet.BOTTOM, R.id.infoLayout, ConstraintSet.BOTTOM)
                connect(R.id.eventsContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.eventsContainer, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.TOP, R.id.actionsList, ConstraintSet.BOTTOM)
                connect(R.id.bookmarkContainer, ConstraintSet.BOTTOM, R.id.actionsList, ConstraintSet.BOTTOM)
            }
        }

        rootView.findViewById<LinearLayout>(R.id.infoLayout).setOnClickListener {
            if (readMore.visible) {
                ChannelDescriptionActivity.launch(activity, title, description, logo, lastState?.details?.info?.logo)
            }
        }
    }

    override fun renderState(state: ChannelDetails.State) {
        // Stored first so that an info click made during this render already sees the new logo.
        lastState = state
        logo.setImageEntity(state.details.info.logo)
        title.text = state.details.info.name
        description.text = state.details.info.descriptionHtml.toSpannedHtml()
        backgroundRenderer?.setScreenBackgroundImage(state.details.info.preview)
        actionsHolder.updateState(availability = state.availability, playableInfo = state.details.playableInfo, favorite = state.details.favorite)
        eventsHolder.update(state.details.eventsByDay)
        // Must run after the description text is set, because the check compares the text against
        // its laid-out form.
        updateReadMoreState()
    }

    private fun updateReadMoreState() {
        // TextView's layout is available only after it's view is drawn for the first time.
        // So we need to postpone calculation readMore visibility till next layout pass.
        if (description.layout == null) {
            description.post {
                updateReadMoreStateInternal()
            }
        } else {
            updateReadMoreStateInternal()
        }
    }

    /**
     * The posted call may still run before a layout exists; in that case nothing changes and
     * read-more keeps its previous visibility.
     */
    private fun updateReadMoreStateInternal() {
        if (description.layout != null) {
            // Read-more is shown when the text needs more lines than allowed, for example 5 lines
            // against maxLines of 3, or when the laid-out text differs from the full text, such as
            // when it is ellipsized.
            readMore.visible = description.lineCount > description.maxLines
                    || description.text?.toString() != description.layout?.text?.toString()
        }
    }

    /**
     * Navigation to playback is delegated straight to the router.
     */
    override fun goToPlayer(content: ContentIdentity) = router.showPlayer(content)
}
