/*
 * Android TV activity that ties an MVP presenter and view to its lifecycle through a lazily built
 * MvpLifecycle delegate. onCreate builds the view with createMvpView and hands it to the delegate,
 * and onDestroy detaches it after the superclass has run. Presenter work can be queued with
 * doWhenPresenterReady.
 */
package com.talnemex.androidtv.core

import android.os.Bundle
import com.talnemex.mvp.CustomMvpLifecycleOwner
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter

abstract class MvpActivity<TPresenter : MvpPresenter<*>, TView> : AndroidTvActivity(),
    CustomMvpLifecycleOwner {
    /**
     * Built on first access, which happens in onCreate at the latest; the lambda lets the delegate
     * create the presenter itself through createMvpPresenter.
     */
    private val delegate by lazy {
        MvpLifecycle<TPresenter, TView>(this) { createMvpPresenter() }
    }
    /**
     * Nullable, so callers must handle the case where the delegate holds no view or presenter.
     */
    protected val mvpView: TView?
        get() = delegate.view
    protected val mvpPresenter: TPresenter?
        get() = delegate.presenter

    override fun needKeepMvpActiveOnPause(): Boolean = false

    protected abstract fun createMvpView(): TView
    protected abstract fun createMvpPresenter(): TPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        delegate.onViewCreated(createMvpView())
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onViewDestroyed()
    }

    protected fun doWhenPresenterReady(task: TPresenter.() -> Unit) {
        delegate.doWhenPresenterReady(task)
    }
}
