/*
 * Fragment base where subclasses give a layout resource and build the MVP view from the inflated
 * root view rather than from the inflater.
 */
package com.talnemex.mvp

import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.talnemex.mvp.inflater.RootViewInflater

@Deprecated("Use MvpFragmentBase class or bindMvp extension instead")
abstract class MvpFragment<TPresenter : IMvpPresenter<*>, TView> : MvpFragmentBase<TPresenter, TView>() {

    @get:LayoutRes
    protected abstract val layoutRes: Int

    /**
     * Inflates layoutRes through the RootViewInflater and hands the resulting root view to the
     * view-based overload below.
     */
    override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): TView =
        createMvpView(inflater.inflateRootView(layoutRes), activity)

    protected abstract fun createMvpView(view: View, activity: FragmentActivity): TView
}
