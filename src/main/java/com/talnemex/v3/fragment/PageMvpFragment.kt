/*
 * Base fragment for pages hosted in a PageContainerActivity, holding each page's toolbar, title
 * and back-button flag for the IPageFragment getters. onCreate sets the title from the "item"
 * argument, and subclasses replace it by calling setTitle after super.onCreate. The toolbar is
 * looked up once the view exists. The host is notified on every resume so it can read these
 * values, and the root view's visibility follows the fragment's hidden state.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.talnemex.activity.PageContainerActivity
import com.talnemex.fragment.IPageFragment
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpFragment
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PageItem

abstract class PageMvpFragment<TPresenter : IMvpPresenter<*>, TView> : MvpFragment<TPresenter, TView>(),
        IPageFragment {
    private var pageContainer: PageContainerActivity? = null

    private var toolbar: Toolbar? = null

    private var backButtonVisible: Boolean = false
    private var title: String? = null

    override fun getToolbar(): Toolbar? = toolbar

    override fun getTitle(): String? = title

    override fun isBackButtonVisible(): Boolean = backButtonVisible

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleFromItem()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stays null when the host is not a PageContainerActivity, so onResume then notifies
        // nobody.
        pageContainer = getActivity() as? PageContainerActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        // Applies the hidden state at creation, because onHiddenChanged reports only later
        // changes.
        this.view?.setVisible(!isHidden)
    }

    override fun onResume() {
        super.onResume()
        pageContainer?.onPageResumed(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        view?.setVisible(!hidden)
    }

    /**
     * The title stays null if the arguments, the "item" entry, its info or its name is missing, or
     * if the entry is not a PageItem.
     */
    protected open fun setTitleFromItem() {
        title = arguments
                ?.getSerializable("item")
                ?.let { it as? PageItem }
                ?.info
                ?.name
    }

    protected fun setTitle(@StringRes resId: Int) = setTitle(getString(resId))

    protected fun setTitle(title: String?) {
        this.title = title
    }

    protected fun setBackButtonVisible(visible: Boolean) {
        this.backButtonVisible = visible
    }
}
