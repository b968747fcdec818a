/*
 * Keeps the latest filter state, opens the filter editor activity from it, and passes the edited
 * filters back to the presenter. A result that arrives before a presenter is attached is held and
 * sent once onPresenterAttached runs. The host fragment has to forward its onActivityResult here,
 * because this class is not a fragment itself.
 */
package com.talnemex.androidtv.mvp.view

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import android.view.View
import com.talnemex.androidtv.activity.EditFiltersActivity
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.items.ContentFilters

class FilterView(
    private val fragment: Fragment,
    private val title: String,
    private val renderFilter: (Filter.State) -> Unit
) : MvpView<Filter.Presenter>(), Filter.View {

    /**
     * Holds edited filters until a presenter can take them, and is cleared only after delivery; a
     * newer result replaces one that was not delivered.
     */
    private var pendingFiltersToSet: ContentFilters? = null

    private var lastState: Filter.State? = null

    override fun showState(state: Filter.State) {
        lastState = state
        renderFilter(state)
    }

    override fun onPresenterAttached() {
        super.onPresenterAttached()
        // Sends a result that came back while no presenter was attached.
        sendPendingFiltersToPresenterIfReady()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes, cancelled results and null data are ignored.
        if (requestCode == editFiltersCode && resultCode == Activity.RESULT_OK && data != null) {
            pendingFiltersToSet = EditFiltersActivity.extractResults(data)
            sendPendingFiltersToPresenterIfReady()
        }
    }

    private fun sendPendingFiltersToPresenterIfReady() {
        pendingFiltersToSet?.let {
            presenter?.let { p ->
                p.applyFilters(it)
                pendingFiltersToSet = null
            }
        }
    }

    fun startFiltersEditorDialog(titleView: View?) {
        // Nothing opens before the first state arrives or while the fragment has no activity.
        lastState?.let { filter ->
            fragment.activity?.let {
                val intent = EditFiltersActivity.buildIntent(it, filter, title)
                val transition = EditFiltersActivity.buildTransitionOptions(it, titleView)
                fragment.startActivityForResult(intent, editFiltersCode, transition)
            }
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the editor's result.
         */
        private const val editFiltersCode = 1
    }
}
