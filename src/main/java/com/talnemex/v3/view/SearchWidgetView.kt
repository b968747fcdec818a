/*
 * Connects a MaterialSearchView and a list of suggestions to the SearchWidget presenter. Query,
 * show and close events from the search view go to the presenter. The presenter sends its state
 * back through renderState, which sets the widget's visibility and fills the list. Voice search
 * starts an activity with REQUEST_VOICE, so the host activity must pass its results to
 * handleActivityResult.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.SearchWidget
import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SearchSuggestionViewHolder
import com.talnemex.widgets.MaterialSearchView

class SearchWidgetView(
    private val activity: Activity,
    private val root: View,
    private val searchView: MaterialSearchView,
    resultList: RecyclerView,
    private val router: Router
) : MvpView<SearchWidget.Presenter>(), SearchWidget.View {
    /**
     * Only SearchSuggestionItem rows are registered. A tap passes the item together with the
     * router, so the presenter can navigate.
     */
    private val adapter = DiffAdapter.create {
        register(
            SearchSuggestionItem::class.java,
            R.layout.item_search_suggestion,
            defaultMaxRecycledViewCount,
            false,
            { SearchSuggestionViewHolder(it) { item -> presenter?.onSuggestionClick(item, router) } },
            null
        )
    }

    init {
        with(resultList) {
            layoutManager = LinearLayoutManager(root.context)
            adapter = this@SearchWidgetView.adapter
            disableDefaultChangeAnimation()
        }

        searchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            // The submitted text is sent before onSubmitQuery, so the presenter submits the final
            // query even if no change event came first.
            override fun onQueryTextSubmit(query: String?) {
                presenter?.onQueryChanged(query.orEmpty())
                presenter?.onSubmitQuery(router)
            }

            // When no presenter is attached, the call returns Unit and the text is dropped.
            override fun onQueryTextChange(newText: String?) = presenter?.onQueryChanged(newText.orEmpty()) ?: Unit

            override fun onSearchViewShown() {
                presenter?.show()
            }

            override fun onSearchViewClosed() {
                presenter?.hide()
            }

            override fun onVoiceSearchInitiated() = startVoiceSearch()
        })
    }

    /**
     * Asks the recognizer for a single result using the web-search language model.
     */
    private fun startVoiceSearch() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
            .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        activity.startActivityForResult(intent, REQUEST_VOICE)
    }

    override fun initQuery(query: String) {
        searchView.setQuery(query)
    }

    /**
     * Any state other than Search hides the root and closes the search view.
     */
    override fun renderState(state: SearchWidget.State) {
        val searchState = state as? SearchWidget.State.Search
        val isVisible = searchState != null
        root.setVisible(isVisible)
        // The search view is shown or closed only when its open flag differs from the wanted
        // visibility. This keeps the open animation from running again on each render.
        if (isVisible != searchView.isSearchOpen) {
            if (isVisible) {
                searchView.showAnimated()
            } else {
                searchView.closeSearch()
            }
        }
        // Suggestions are updated only in the Search state, so a hidden state leaves the previous
        // items in the adapter.
        searchState?.let {
            adapter.showItems(it.suggestions)
        }
    }

    fun handleBack() = searchView.handleBackPressed()

    fun setMenuItem(item: MenuItem?) {
        searchView.setMenuItem(item)
    }

    /**
     * Returns true only for REQUEST_VOICE with RESULT_OK, so the caller can handle all other
     * results. The result is passed to the search view once the presenter is ready, while true is
     * returned right away.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = if (requestCode == REQUEST_VOICE && resultCode == Activity.RESULT_OK) {
        doWhenPresenterReady {
            searchView.handleSearchResult(data)
        }
        true
    } else {
        false
    }

    companion object {
        /**
         * The host activity sorts its results by this code, so any other request it makes needs a
         * different code.
         */
        private const val REQUEST_VOICE = 9999
    }
}
