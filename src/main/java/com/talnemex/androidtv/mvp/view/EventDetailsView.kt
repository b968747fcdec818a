/*
 * Shows an event's details screen built on one activity layout: construction caches every view
 * under the root, sets up a horizontal list of future events, and registers constraint changes
 * tied to which child holds focus. The enter transition is postponed at construction and resumed
 * only when the preview image reports it has loaded. The presenter then calls renderState with an
 * EventDetailsItem, which fills the title, HTML description, preview, background, seven info rows
 * and the events list. Construction must run after the activity layout is in place, because every
 * field is looked up eagerly.
 */
package com.talnemex.androidtv.mvp.view

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManagerAndroidTv
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.extensions.addEndSpaceDecoration
import com.talnemex.androidtv.extensions.bindConstraintSetToFocusedChild
import com.talnemex.androidtv.holders.ContentDetailsInfoRowHolder
import com.talnemex.androidtv.holders.EventDetailsFutureEventViewHolder
import com.talnemex.androidtv.transitions.ActivityEnterTransitionHelper
import com.talnemex.androidtv.widget.ExtendedConstraintLayout
import com.talnemex.androidtv.widget.ExtendedRecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.receiveTransition
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.EventDetails
import com.talnemex.v3.items.EventDetailsItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.widgets.BaseImageView
import java.util.Locale

/**
 * backgroundRenderer may be null, and in that case renderState leaves the screen background alone.
 */
class EventDetailsView(
        activity: Activity,
        private val backgroundRenderer: CanRenderScreenBackground?
) : MvpView<EventDetails.Presenter>(), EventDetails.View {

    /**
     * Every later lookup goes through this root, so the activity's content view must already
     * contain R.id.root. The views are found once here and reused on each render.
     */
    private val rootView = activity.findViewById<ExtendedConstraintLayout>(R.id.root)

    private val title = rootView.findViewById<TextView>(R.id.title)
    private val description = rootView.findViewById<TextView>(R.id.description)
    private val preview = rootView.findViewById<BaseImageView>(R.id.preview)
    private val eventsList = rootView.findViewById<ExtendedRecyclerView>(R.id.events)
    private val eventsTitle = rootView.findViewById<TextView>(R.id.eventsTitle)

    /**
     * Each holder pairs a title view with a text view. renderState gives each holder one string
     * per render, and for the year that string may be null.
     */
    private val year = ContentDetailsInfoRowHolder(
            rootView.findViewById(R.id.yearTitle),
            rootView.findViewById(R.id.yearText)
    )
    private val country = ContentDetailsInfoRowHolder(
            rootView.findViewById(R.id.countryTitle),
            rootView.findViewById(R.id.countryText)
    )
    private val director = ContentDetailsInfoRowHolder(
            rootView.findViewById(R.id.directorTitle),
            rootView.findViewById(R.id.directorText)
    )
    private val story = ContentDetailsInfoRowHolder(
            rootView.findViewById(R.id.storyTitle),
            rootView.findViewById(R.id.storyText)
    )
    private val actors = ContentDetailsInfoRowHolder(
            rootView.findViewById(R.id.actorsTitle),
            rootView.findViewById(R.id.actorsText)
    )
    private val genres = ContentDetailsInfoRowHolder(
            rootView.findViewById(R.id.genresTitle),
            rootView.findViewById(R.id.genresText)
    )
    private val ageRestrictions = ContentDetailsInfoRowHolder(
            rootView.findViewById(R.id.ageRestrictionsTitle),
            rootView.findViewById(R.id.ageRestrictionsText)
    )

    private val transitionHelper = ActivityEnterTransitionHelper(activity)

    /**
     * Only ProgramEventItem is registered, so showItems is fed only the future events, each bound
     * by EventDetailsFutureEventViewHolder.
     */
    private val eventsAdapter = DiffAdapter.create {
        register(
                ProgramEventItem::class.java,
                R.layout.item_event_details_future_event,
                defaultMaxRecycledViewCount,
                false,
                { view: View -> EventDetailsFutureEventViewHolder(view) },
                null
        )
    }

    init {
        // Postponing here and starting from the image listener keeps the entering screen from
        // animating before the shared "preview" image is ready. If the image never loads, this
        // listener never restarts the transition.
        transitionHelper.postpone()
        preview.receiveTransition("preview")
        preview.setImageLoadingListener(object : BaseImageView.ImageLoadingListener {
            override fun onImageLoaded() = transitionHelper.startPostponed()
        })

        val context = eventsList.context
        eventsList.layoutManager = LinearLayoutManagerAndroidTv.horizontal(context, true)
        eventsList.adapter = eventsAdapter
        eventsList.disableDefaultChangeAnimation()
        // The spacing comes from the grid divider dimension, so the list's end gap follows the
        // same size resource as grid items.
        eventsList.addEndSpaceDecoration(
                resources.getDimensionPixelSize(R.dimen.grid_items_divider_size)
        )

        // Each constraintWhenFocused block lists the ConstraintSet edits tied to one focused
        // child, so moving focus between these areas reshapes the layout.
        rootView.bindConstraintSetToFocusedChild {
            // When actionsListStub takes focus, this block adds no edits of its own.
            constraintWhenFocused(rootView.findViewById<View>(R.id.actionsListStub)) {
            }
            // With infoLayout focused, the stub is tied to the parent using the same side value on
            // both ends. The preview's side 3 is attached to the stub's side 4, and the preview's
            // side 4 is cleared, so the preview hangs from the stub and no longer from the
            // barrier.
            constraintWhenFocused(rootView.findViewById<ConstraintLayout>(R.id.infoLayout)) {
                val previewWithActionsListHeader = 4
                val barrierBottom = 4
                val actionsListStub = 3
                connect(R.id.actionsListStub, actionsListStub, ConstraintSet.PARENT_ID, actionsListStub)
                connect(R.id.preview, actionsListStub, R.id.actionsListStub, previewWithActionsListHeader)
                clear(R.id.preview, barrierBottom)
            }
            // With the events container focused, the links made in the infoLayout case are undone.
            // The stub's and the preview's side 3 are cleared, and the preview's side 4 is
            // attached to infoLayout's side 4. The events container is then pinned to the parent
            // on sides 3 and 4.
            constraintWhenFocused(rootView.findViewById<LinearLayout>(R.id.eventsContainer)) {
                val actionsListStub = 3
                val actionsListHeader = 3
                val previewWithActionsListHeader = 4
                val infoLayoutBottom = 4
                val eventsListContainerTop = 3
                val eventsListContainerBottom = 4
                clear(R.id.actionsListStub, actionsListStub)
                clear(R.id.preview, actionsListHeader)
                connect(
                        R.id.preview,
                        previewWithActionsListHeader,
                        R.id.infoLayout,
                        infoLayoutBottom
                )
                connect(
                        R.id.eventsContainer,
                        eventsListContainerTop,
                        ConstraintSet.PARENT_ID,
                        eventsListContainerTop
                )
                connect(
                        R.id.eventsContainer,
                        eventsListContainerBottom,
                        ConstraintSet.PARENT_ID,
                        eventsListContainerBottom
                )
            }
        }
    }

    override fun renderState(state: EventDetailsItem) {
        title.text = state.info.name
        // The description is stored as HTML and converted to styled text before display.
        description.text = state.info.descriptionHtml.toSpannedHtml()
        preview.setImageEntity(state.info.preview)
        backgroundRenderer?.setScreenBackgroundImage(state.info.preview)
        year.setText(getProductionYear(state))
        // joinToString uses ", " as its separator, so ["A", "B"] becomes "A, B" and an empty list
        // becomes an empty string.
        country.setText(state.program.countries.joinToString())
        director.setText(state.program.directors.joinToString())
        story.setText(state.program.writers.joinToString())
        actors.setText(state.program.actors.joinToString())
        genres.setText(state.program.genres.joinToString())
        ageRestrictions.setText(state.info.ageRestrictionTag)
        // The list is always passed on, even when it is empty, so items from an earlier state are
        // replaced.
        eventsAdapter.showItems(state.futureEvents)
        // The list and its title are shown together and hidden together whenever there are no
        // future events.
        eventsList.setVisible(state.futureEvents.isNotEmpty())
        eventsTitle.setVisible(state.futureEvents.isNotEmpty())
    }

    /**
     * Returns null when productionYear is null. Otherwise the year is formatted with %d in the
     * default locale, so its digits follow that locale, for example 2015 becomes "2015" under
     * English.
     */
    private fun getProductionYear(state: EventDetailsItem): String? {
        return state.program.productionYear?.let {
            String.format(
                    Locale.getDefault(),
                    "%d",
                    it
            )
        }
    }
}
