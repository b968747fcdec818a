/*
 * Data-binding variant of MvpActivity: createMvpView inflates the layout from getLayoutRes through
 * DataBindingUtil, which also sets it as the content, then builds the view with a ViewContext over
 * this activity.
 */
package com.talnemex.v3.activity

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.BRJava
import com.talnemex.v3.view.ViewContext
import com.talnemex.v3.view.ViewContextImpl

/**
 * MVP activity whose layout is data-bound: the view made by [createBindableView] is the layout's
 * MODEL variable.
 */
abstract class MvpBindingActivity<TPresenter : MvpPresenter<*>, TView> : MvpActivity<TPresenter, TView>() {
    @LayoutRes
    protected abstract fun getLayoutRes(): Int

    protected abstract fun createBindableView(context: ViewContext): TView

    override fun createMvpView(): TView {
        // The binding is kept only long enough to set MODEL; the returned view is what the
        // delegate tracks.
        val binding = DataBindingUtil.setContentView<ViewDataBinding>(this, getLayoutRes())
        return createBindableView(ViewContextImpl(this)).also { binding.setVariable(BRJava.MODEL, it) }
    }
}
