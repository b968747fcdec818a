/*
 * Streams search screen state to the view while it is attached. Query edits and submits go to the
 * same ObserveSearchScreenStateInteractor instance that the offline wrapper observes. The last
 * query is kept so that a re-attached view gets its text back. On submit, the query is first
 * offered to DevConsole as a command.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.mvp.contracts.SearchScreen
import com.talnemex.androidtv.mvp.interactors.ObserveSearchScreenStateInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.tools.dev.console.DevConsole
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor

class SearchScreenPresenter : MvpPresenter<SearchScreen.View>(), SearchScreen.Presenter {

    private val onlineStateInteractor = ObserveSearchScreenStateInteractor()
    private val observeState = ObserveStateMayOfflineInteractor { onlineStateInteractor }

    /**
     * Starts empty and is updated on every onQueryChanged before the interactor is told.
     */
    private var lastQuery = ""

    override fun onViewAttached() {
        super.onViewAttached()
        view?.setInitQuery(lastQuery)
        runWhileViewAttached(observeState.toTask {
            view?.renderState(it)
        })
    }

    override fun onQueryChanged(query: String, cleanCached: Boolean) {
        lastQuery = query
        onlineStateInteractor.onQueryChanged(query, cleanCached)
    }

    override fun onSubmitClick() {
        when {
            // When processCommand returns true, the query is consumed and is not submitted as a
            // search.
            processIfCommand(lastQuery) -> {
                // The command was handled and requires no further action
            }
            else -> onlineStateInteractor.onSubmitClick()
        }
    }

    private fun processIfCommand(query: String) = DevConsole.getInstance().processCommand(query)
}
