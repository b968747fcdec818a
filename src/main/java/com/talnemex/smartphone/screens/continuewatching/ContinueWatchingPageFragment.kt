/*
 * Connects the watch history list to the page MVP base. The presenter pulls chunks from
 * GetWatchHistoryWithHeadersInteractor. The view binds them to the layout's grid, loading
 * indicator and offline label, and opens tapped items through a router made for the host activity.
 */
package com.talnemex.smartphone.screens.continuewatching

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.smartphone.R
import com.talnemex.v3.fragment.PageMvpFragment
import com.talnemex.v3.interactors.watched.GetWatchHistoryWithHeadersInteractor
import com.talnemex.v3.items.params.PaginationParams
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.view.ItemsListView

/**
 * The watch history, newest first, under a header per day.
 */
class ContinueWatchingPageFragment : PageMvpFragment<ItemsListPresenter, ItemsListView>() {
    override val layoutRes: Int = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shown as a sub-page, so the back button and the title are set once, at creation.
        setBackButtonVisible(true)
        setTitle(R.string.continue_watching)
    }

    /**
     * Paging starts from default PaginationParams; the interactor supplies the headers along with
     * the items.
     */
    override fun createMvpPresenter() = ItemsListPresenter().apply {
        setItemsChunkInteractor(GetWatchHistoryWithHeadersInteractor(), PaginationParams())
    }

    /**
     * The three views are looked up in fragment_simple_list, so that layout has to keep the grid,
     * loadingIndicator and offlineLabel ids.
     */
    override fun createMvpView(view: View, activity: FragmentActivity) = ItemsListView(
        view.findViewById(R.id.grid),
        view.findViewById(R.id.loadingIndicator),
        view.findViewById(R.id.offlineLabel),
        RouterImpl(activity)
    )
}
