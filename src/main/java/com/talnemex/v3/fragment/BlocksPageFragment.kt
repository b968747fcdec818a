/*
 * Shows a blocks page. The presenter is built from the PageItem.Blocks stored under the "item"
 * argument. The view is wired from the grid, loading indicator, offline label and border in
 * fragment_blocks. The is_navigation_subpage boolean argument skips the inherited title setting
 * and is also passed on to the view.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.talnemex.smartphone.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.BlocksPagePresenter
import com.talnemex.v3.view.BlocksPageView
import com.talnemex.widgets.AppCompatProgressBar

class BlocksPageFragment : PageMvpFragment<BlocksPagePresenter, BlocksPageView>() {

    companion object {
        const val IS_NAVIGATION_SUBPAGE = "is_navigation_subpage"
    }

    override val layoutRes: Int = R.layout.fragment_blocks

    var isNavigationSubpage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Defaults to false when there are no arguments. It is set before super.onCreate so the
        // flag is already in place for anything the base class runs from there.
        isNavigationSubpage = arguments?.getBoolean(IS_NAVIGATION_SUBPAGE) ?: false
        super.onCreate(savedInstanceState)
    }

    override fun createMvpPresenter(): BlocksPagePresenter {
        // A missing item, or one of another type, fails at once with NullPointerException.
        return BlocksPagePresenter(
            arguments?.getSerializable("item") as? PageItem.Blocks
                ?: throw NullPointerException()
        )
    }

    override fun setTitleFromItem() {
        // Navigation sub-pages do not set the blocks title
        if (!isNavigationSubpage) {
            super.setTitleFromItem()
        }
    }

    override fun createMvpView(view: View, activity: FragmentActivity): BlocksPageView =
        BlocksPageView(
            list = view.findViewById(R.id.grid),
            loadingIndicator = view.findViewById<AppCompatProgressBar>(R.id.loadingIndicator),
            offlineLabel = view.findViewById<TextView>(R.id.offlineLabel),
            border = view.findViewById(R.id.border),
            isNavigationSubpage = isNavigationSubpage,
            router = RouterImpl(activity)
        )
}
