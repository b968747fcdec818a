/*
 * Drives the search widget: it keeps the last typed query, forwards query and visibility changes
 * to a state interactor, and renders each state that interactor emits while the view is attached.
 * The visible flag follows the last emitted state, so handleBack can report whether it closed the
 * widget. A submitted query goes first to the dev console. Only a query that the console does not
 * process is saved as a local suggestion and run, either as a broadcast or through the router,
 * depending on a resource flag. A suggestion click either resubmits its text or opens details for
 * the matched content.
 */
package com.talnemex.v3.presenter

import android.content.Intent
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.smartphone.R
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.utils.SearchSuggestionsHelper
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.contracts.SearchWidget
import com.talnemex.v3.entities.LocalSuggestionsManager
import com.talnemex.v3.interactors.ObserveSearchWidgetStateInteractor
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.v3.navigation.Router

class SearchWidgetPresenter : MvpPresenter<SearchWidget.View>(), SearchWidget.Presenter {

    private var suggestionHelper: SearchSuggestionsHelper? = null
    private var visible: Boolean = false
    private var lastQuery = ""

    /**
     * The lambda reads the field each time it is called, so the interactor sees the helper created
     * on attach and null after detach.
     */
    private val observeState = ObserveSearchWidgetStateInteractor({ suggestionHelper })

    override fun onViewAttached() {
        super.onViewAttached()

        // Null when there is no started activity, which leaves suggestionHelper null.
        suggestionHelper = LastStartedActivityLink.getActivity()?.let {
            SearchSuggestionsHelper(it)
        }

        // lastQuery outlives the view, so text typed before an earlier detach is restored.
        view?.initQuery(lastQuery)

        // Any state other than Hidden counts as visible.
        runWhileViewAttached(observeState.toTask(onNext = {
            visible = it != SearchWidget.State.Hidden
            view?.renderState(it)
        }))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Detaching always asks the interactor to hide the widget before the helper is dropped.
        hide()
        suggestionHelper = null
    }

    override fun show() {
        observeState.setVisibility(true)
    }

    override fun hide() {
        observeState.setVisibility(false)
    }

    fun handleBack(): Boolean {
        // Captured before hide() so the result tells whether the widget was open; true means back
        // was consumed.
        val isWasVisible = visible
        hide()
        return isWasVisible
    }

    override fun onSubmitQuery(router: Router) {
        onSubmitQuery(router, lastQuery)
    }

    private fun onSubmitQuery(router: Router, query: String) {
        // When the console handles the query as a command, the query is not saved or searched, and
        // the stored query is reset to empty.
        if (!DevConsole.getInstance().processCommand(query)) {
            LocalSuggestionsManager.save(query)

            // With date search enabled, the query is broadcast locally instead of opening the
            // search screen through the router.
            if (resources.getBoolean(R.bool.search_by_date_enabled)) {
                sendSearchIntent(query)
            } else {
                router.showSearch(query)
            }
        } else {
            onQueryChanged("")
        }
    }

    private fun sendSearchIntent(query: String) {
        val searchIntent = Intent("search_with_query").apply {
            putExtra("query", query)
        }
        TvLocalBroadcastManager.getInstance().sendBroadcast(searchIntent)
    }

    override fun onSuggestionClick(item: SearchSuggestionItem, router: Router) {
        val info = item.info

        // If item from local storage or from server, then treat item as query
        if (info == SearchSuggestionItem.Info.Local || info == SearchSuggestionItem.Info.Server) {
            onSubmitQuery(router, item.title)
        } else if (info is SearchSuggestionItem.Info.TopMatch) {
            hide()
            when (info.type) {
                ContentType.CHANNELS -> router.showChannelDetails(info.id)
                ContentType.MOVIES -> router.showMovieDetails(info.id)
                ContentType.SERIES -> router.showSeriesDetails(info.id)
                ContentType.AUDIOSHOWS -> router.showAudioshowDetails(info.id)
                ContentType.PROGRAM_EVENTS -> router.showEventDetails(info.id)
                ContentType.RADIO_STATIONS -> router.showRadioStation(info.id)
                else -> Unit
            }
        }
    }

    override fun onQueryChanged(query: String) {
        // Stored so that a parameterless submit and a later reattach both use the newest text.
        lastQuery = query
        observeState.onQueryChanged(query)
    }
}
