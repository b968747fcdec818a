/*
 * Page fragment that pairs a FavoriteMoviesPresenter with an ItemsListView built from the
 * simple-list layout, and shows a back button and the watch_later title.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FavoriteMoviesPresenter
import com.talnemex.v3.view.ItemsListView

class FavoriteMoviesFragment : PageMvpFragment<FavoriteMoviesPresenter, ItemsListView>() {

    override val layoutRes: Int = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackButtonVisible(true)
        setTitle(getString(R.string.watch_later))
    }

    /**
     * Uses the same layout and widget ids as FavoriteChannelsFragment; only the presenter and
     * title differ.
     */
    override fun createMvpView(view: View, activity: FragmentActivity) = ItemsListView(
        view.findViewById(R.id.grid),
        view.findViewById(R.id.loadingIndicator),
        view.findViewById(R.id.offlineLabel),
        RouterImpl(activity)
    )

    override fun createMvpPresenter(): FavoriteMoviesPresenter = FavoriteMoviesPresenter()
}
