/*
 * Shows a blocks page as a list with loading and offline states. The presenter is built from the
 * page item, and the view gets an activity router, the layout's views and a header picked from the
 * page kind.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import android.view.View

import com.talnemex.androidtv.items.MainPageLogoHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.mainscreen.MainScreenPageFragment
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.view.BlocksPageView
import com.talnemex.leanback.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.BlocksPagePresenter

class BlocksPageFragment : MainScreenPageFragment<PageItem, BlocksPagePresenter, BlocksPageView>() {

            override val layoutRes: Int = R.layout.fragment_list_with_loading

            /**
             * The page item must be a PageItem.Blocks, or this cast throws ClassCastException.
             */
            override fun createMvpPresenter() = BlocksPagePresenter(pageItem as PageItem.Blocks)

            /**
             * A page with isMain true gets MainPageLogoHeader, and any other page gets a
             * TitleHeader with its name. The orb callbacks are null unless the activity implements
             * CanHandleContentPlaceForOrbs.
             */
            override fun createMvpView(view: View, activity: FragmentActivity) = BlocksPageView(
                    router = RouterImpl(activity),
                    list = view.findViewById(R.id.list),
                    loadingIndicator = view.findViewById(R.id.loadingIndicator),
                    offlineLabel = view.findViewById(R.id.offlineLabel),
                    header = pageItem.info.name.takeIf { (pageItem as? PageItem.Blocks)?.isMain != true }?.let { TitleHeader(it) } ?: MainPageLogoHeader,
                    canHandleContentPlaceForOrbs = activity as? CanHandleContentPlaceForOrbs
            )

        }
