/*
 * Shows one collection as a list with loading and offline states. The presenter gets the
 * collection's id and, when one was passed, the ShortCollectionItem itself. The view gets an
 * activity router and the layout's views.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import android.view.View

import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.view.CollectionDetailsView
import com.talnemex.leanback.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CollectionDetailsPresenter

class CollectionDetailsFragment :
        MainScreenPageFragment<PageItem, CollectionDetailsPresenter, CollectionDetailsView>() {
    override val layoutRes = R.layout.fragment_list_with_loading

    override fun createMvpPresenter(): CollectionDetailsPresenter {
        val item = arguments?.getSerializable("item") as? ShortCollectionItem
        // The id is taken from the "item" argument first, then from the "id" string argument. For
        // example, passing only id "42" gives id "42" with a null collection. If neither argument
        // is present, creation throws NullPointerException.
        return CollectionDetailsPresenter(
                id = item?.id ?: arguments?.getString("id") ?: throw NullPointerException(),
                collection = item
        )
    }

    override fun createMvpView(
            view: View,
            activity: FragmentActivity
    ): CollectionDetailsView {
        // The orb callbacks are null unless the activity implements CanHandleContentPlaceForOrbs.
        return CollectionDetailsView(
                router = RouterImpl(activity),
                list = view.findViewById(R.id.list),
                loadingIndicator = view.findViewById(R.id.loadingIndicator),
                offlineLabel = view.findViewById(R.id.offlineLabel),
                canHandleContentPlaceForOrbs = activity as? CanHandleContentPlaceForOrbs
        )

    }
}
