/*
 * Shows a match details screen on TV. The view looks up its child widgets in the given root
 * layout, sets up a horizontal highlights list and an actions row, and holds back the enter
 * transition until both competitor flag images have loaded. The presenter passes a
 * MatchDetails.State to renderState, which fills in the date, competitors, scores, venue,
 * description, background banner, action availability and highlights. Focus changes switch
 * constraint sets, so the layout moves depending on which section has focus. Play clicks go to the
 * presenter, while highlight clicks and goToPlayer go to the router.
 */
package com.talnemex.androidtv.mvp.view

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import android.text.format.DateFormat
import android.view.View
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.extensions.addEndSpaceDecoration
import com.talnemex.androidtv.extensions.bindConstraintSetToFocusedChild
import com.talnemex.androidtv.holders.ContentDetailsActionsHolder
import com.talnemex.androidtv.holders.HighlightViewHolder
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import com.talnemex.androidtv.utils.adapter.HorizontalListAdapterCreator
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.androidtv.widget.LinearLayoutFocusOnFirstVisible
import com.talnemex.app.TvApplication
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.utils.DisplayUtils
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.contract.MatchDetails
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.view.PinCodeValidatorView
import com.talnemex.widgets.BaseImageView

/**
 * The view keeps no state of its own; each renderState call rewrites the widgets from the state it
 * is given.
 */
class MatchDetailsView(
    private val transitionHelper: EnterTransitionHelper,
    private val rootView: ExtendedConstraintLayout,
    val router: Router,
    private val backgroundRenderer: CanRenderScreenBackground?,
    fragmentManager: FragmentManager
) : MvpView<MatchDetails.Presenter>(), MatchDetails.View {
    override val pinCodeValidatorView = PinCodeValidatorView(fragmentManager)

    private val time = rootView.findViewById<TextView>(R.id.time)
    private val group = rootView.findViewById<TextView>(R.id.group)
    private val stadium = rootView.findViewById<TextView>(R.id.stadium)
    private val firstFlag = rootView.findViewById<BaseImageView>(R.id.firstFlag)
    private val secondFlag = rootView.findViewById<BaseImageView>(R.id.secondFlag)
    private val firstScore = rootView.findViewById<TextView>(R.id.firstScore)
    private val secondScore = rootView.findViewById<TextView>(R.id.secondScore)
    private val firstPlayer = rootView.findViewById<TextView>(R.id.firstPlayer)
    private val secondPlayer = rootView.findViewById<TextView>(R.id.secondPlayer)
    private val description = rootView.findViewById<TextView>(R.id.description)

    private val highlightsTitle = rootView.findViewById<TextView>(R.id.highlightsTitle)
    private val highlightsList = rootView.findViewById<ExtendedRecyclerView>(R.id.highlightsList)

    /**
     * The display height is read once at construction from the application context and is used
     * only to size the header spacer.
     */
    private val screenHeight = DisplayUtils.getDisplaySize(TvApplication.getInstance()).y

    /**
     * The adapter has one registered item type, MatchHighlightItem, using the card layout, with
     * the width and pivot of each holder set to the preview width dimension.
     */
    private val highlightsAdapter = DiffAdapter.create {
        register<MatchHighlightItem>(
            R.layout.item_card,
            defaultMaxRecycledViewCount
        ) { holder ->
            HorizontalListAdapterCreator.overrideWidthAndPivotForSegment(
                holder,
                R.dimen.item_preview_width
            )
            // A click on a highlight card goes straight to the router, not through the presenter.
            HighlightViewHolder(holder) { router.showHighlight(it) }
        }
    }

    /**
     * Play is called through a safe call, so a click while no presenter is attached does nothing.
     */
    private val actionsHolder = ContentDetailsActionsHolder(
        rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList),
        router,
        onPlayClick = { presenter?.play() }
    )

    init {
        rootView.apply {
            // The spacer gets half the display height, so on a 1080 px tall display it is 540 px.
            rootView.findViewById<Space>(R.id.headerSpace).layoutParams.height = screenHeight / 2

            highlightsList.layoutManager =
                LinearLayoutManagerAndroidTv.horizontal(context)
            highlightsList.adapter = highlightsAdapter
            highlightsList.disableDefaultChangeAnimation()
            highlightsList.addEndSpaceDecoration(resources.getDimensionPixelSize(R.dimen.grid_items_divider_size))

            // Postponing comes before the flags get their shared transition names and before
            // either image listener can call startPostponed.
            transitionHelper.postpone()
            firstFlag.receiveTransition("firstFlag")
            secondFlag.receiveTransition("secondFlag")
            // These locals are captured by both listeners, so whichever flag image finishes
            // loading second starts the postponed transition.
            var firstLoaded = false
            var secondLoaded = false

            firstFlag.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
                override fun onImageLoaded() {
                    firstLoaded = true
                    if (secondLoaded) transitionHelper.startPostponed()
                }
            })

            secondFlag.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
                override fun onImageLoaded() {
                    secondLoaded = true
                    if (firstLoaded) transitionHelper.startPostponed()
                }
            })

            // Each block below edits the constraint set that is applied while the given child
            // holds focus.
            bindConstraintSetToFocusedChild {
            // With the actions row focused, the base layout is kept unchanged.
            constraintWhenFocused(rootView.findViewById<LinearLayoutFocusOnFirstVisible>(R.id.actionsList)) {
                    // Do nothing
            }
            // With the description focused, the actions row is pinned to the top of the parent.
            constraintWhenFocused(rootView.findViewById<TextView>(R.id.description)) {
                    connect(
                            R.id.actionsList, ConstraintSet.TOP,
                            ConstraintSet.PARENT_ID, ConstraintSet.TOP
                    )
            }
            constraintWhenFocused(rootView.findViewById<FrameLayout>(R.id.highlightsContainer)) {
                    // Release the actions from the top and pin the highlights to the parent's top and bottom
                    clear(R.id.actionsList, ConstraintSet.TOP)
                    connect(
                            R.id.highlightsContainer, ConstraintSet.TOP,
                            ConstraintSet.PARENT_ID, ConstraintSet.TOP
                    )
                    connect(
                            R.id.highlightsContainer, ConstraintSet.BOTTOM,
                            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
                    )
            }
            }
        }
    }

    override fun renderState(state: MatchDetails.State) {
        with(state.item.info) {
            val startDate = UiDateHelper.getDayOfMonth(startAt)
            // The time uses the shared companion format, and the day comes separately from
            // UiDateHelper; both fill the match_date_and_time string.
            val startTime = dateFormat.format(startAt)
            time.text = resources.getString(R.string.match_date_and_time, startDate, startTime)
            firstFlag.setImageEntity(firstCompetitor?.flag)
            secondFlag.setImageEntity(secondCompetitor?.flag)
            firstPlayer.text = firstCompetitor?.name
            secondPlayer.text = secondCompetitor?.name
            group.text = stageLabel
            // A missing competitor or score shows as an empty string rather than the text "null".
            firstScore.text = firstCompetitor?.score?.toString().orEmpty()
            secondScore.text = secondCompetitor?.score?.toString().orEmpty()
            // The venue falls back to whichever name is present. For example, a blank stadium with
            // city "Rome" shows "Rome", and when both are present they are joined through the
            // stadium_and_city string.
            stadium.text = if (stadiumName.isBlank()) {
                cityName
            } else if (cityName.isBlank()) {
                stadiumName
            } else {
                resources.getString(R.string.stadium_and_city, stadiumName, cityName)
            }
        }
        description.text = state.item.descriptionHtml?.toSpannedHtml()
        // A null or empty description is not focusable, so focus cannot land on it and its
        // constraint set is never selected.
        description.isFocusable = !state.item.descriptionHtml.isNullOrEmpty()
        // With no background renderer, the banner is skipped.
        backgroundRenderer?.setScreenBackgroundImage(state.item.info.banner)

        actionsHolder.updateState(state.availability)

        // An empty highlights list hides both the list and its title, but it is still passed to
        // the adapter so that items from an earlier state are cleared.
        highlightsList.setVisible(state.item.highlights.isNotEmpty())
        highlightsTitle.setVisible(state.item.highlights.isNotEmpty())
        highlightsAdapter.showItems(state.item.highlights)
    }

    /**
     * Playback navigation comes from the presenter through the contract and is passed straight to
     * the router.
     */
    override fun goToPlayer(content: ContentIdentity) {
        router.showPlayer(content)
    }

    companion object {
        /**
         * Android's time format follows the device's 12 or 24 hour setting; it is created once
         * from the application context and shared by every instance.
         */
        private val dateFormat = DateFormat.getTimeFormat(TvApplication.getInstance())
    }
}
