/*
 * Page fragment that pairs a FavoriteChannelsPresenter with an ItemsListView built from the
 * simple-list layout's grid, loading indicator and offline label, and shows a back button and the
 * my_channels title.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FavoriteChannelsPresenter
import com.talnemex.v3.view.ItemsListView

class FavoriteChannelsFragment : PageMvpFragment<FavoriteChannelsPresenter, ItemsListView>() {
    override val layoutRes: Int =
        R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back button and title are set in onCreate, after super and before any view exists.
        setBackButtonVisible(true)
        setTitle(getString(R.string.my_channels))
    }

    override fun createMvpView(view: View, activity: FragmentActivity) = ItemsListView(
        view.findViewById(R.id.grid),
        view.findViewById(R.id.loadingIndicator),
        view.findViewById(R.id.offlineLabel),
        RouterImpl(activity)
    )

    override fun createMvpPresenter(): FavoriteChannelsPresenter =
        FavoriteChannelsPresenter()
}
