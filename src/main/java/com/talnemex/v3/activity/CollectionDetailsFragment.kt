/*
 * Shows one collection as a grid page. The presenter takes the collection id from a serialized
 * ShortCollectionItem argument if there is one, and otherwise from a plain id string. The view
 * reports the title back, so that both the page and the host activity display it.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talnemex.smartphone.R
import com.talnemex.v3.fragment.PageMvpFragment
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CollectionDetailsPresenter
import com.talnemex.v3.view.CollectionDetailsView

class CollectionDetailsFragment : PageMvpFragment<CollectionDetailsPresenter, CollectionDetailsView>() {

    override val layoutRes: Int
        get() = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back button is hidden only when hide_back is explicitly true; if the argument is
        // missing, the button stays visible.
        setBackButtonVisible(arguments?.getBoolean("hide_back") != true)
    }

    override fun createMvpPresenter(): CollectionDetailsPresenter {
        val item = arguments?.getSerializable("item") as? ShortCollectionItem
        val id = item?.id ?: arguments?.getString("id")

        // If neither argument is present, the presenter receives an empty id and a null item.
        return CollectionDetailsPresenter(id.orEmpty(), item)
    }

    override fun createMvpView(view: View, activity: FragmentActivity): CollectionDetailsView {
        return CollectionDetailsView(
            grid = view.findViewById(R.id.grid),
            offlineLabel = view.findViewById(R.id.offlineLabel),
            loadingIndicator = view.findViewById(R.id.loadingIndicator),
            router = RouterImpl(activity),
            onTitleReady = { title ->
                setTitle(title)
                activity.title = title
            }
        )
    }
}
