/*
 * Supplies the shared list screen for filterable main-screen pages: it inflates the
 * list-with-loading layout and builds a FilterableListView from its list, loading indicator and
 * offline label, so subclasses only supply the presenter. Activity results go to that view's
 * filter view after the base class handles them.
 */
package com.talnemex.androidtv.fragment

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import android.view.View
import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.view.FilterableListView
import com.talnemex.leanback.R
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.v3.contract.FilterableList
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl
import kotlinx.android.synthetic.main.fragment_list_with_loading.view.*

abstract class FilterablePageFragmentBase<TPresenter : IMvpPresenter<FilterableList.View>> : MainScreenPageFragment<PageItem, TPresenter, FilterableListView>() {
    override val layoutRes = R.layout.fragment_list_with_loading
    // The activity is cast with as?, so an activity that does not implement
    // CanHandleContentPlaceForOrbs passes null instead of throwing.
    override fun createMvpView(view: View, activity: FragmentActivity) = FilterableListView(
            RouterImpl(activity),
            view.list,
            view.loadingIndicator,
            view.offlineLabel,
            this,
            pageItem.info.name,
            activity as? CanHandleContentPlaceForOrbs
    )

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When either the view or its filter view is null, the result is dropped.
        delegate.view?.filterView?.onActivityResult(requestCode, resultCode, data)
    }
}
