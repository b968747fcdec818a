/*
 * Base activity that ties a presenter and a view to the activity lifecycle through an MvpLifecycle
 * delegate. onCreate sets the layout from getLayoutRes, builds the view with createView and hands
 * it to the delegate. onDestroy then tells the delegate that the view is gone.
 */
package com.talnemex.leanback.activity

import android.os.Bundle
import androidx.annotation.LayoutRes

import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpLifecycle

abstract class MvpLeanbackActivity<TPresenter : IMvpPresenter<*>, TView> : LeanbackActivity() {

    /**
     * Lazy, so the delegate is built on first access in onCreate rather than during construction.
     */
    private val delegate by lazy { MvpLifecycle<TPresenter, TView>(this, createPresenter = { createPresenter() }) }

    @LayoutRes
    protected abstract fun getLayoutRes(): Int

    protected abstract fun createPresenter(): TPresenter

    protected abstract fun createView(): TView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        delegate.onViewCreated(createView())
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onViewDestroyed()
    }

    /**
     * Both values are read from the delegate and may be null, so callers use safe calls.
     */
    protected val mvpView: TView?
        get() = delegate.view

    protected val mvpPresenter: TPresenter?
        get() = delegate.presenter
}
