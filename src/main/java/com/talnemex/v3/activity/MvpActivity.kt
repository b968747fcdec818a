package com.talnemex.v3.activity

import android.os.Bundle
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.mvp.CustomMvpLifecycleOwner
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter

/**
 * Toolbar activity that builds its MVP view in onCreate and binds it to a presenter kept across
 * configuration changes while the activity is resumed.
 */
abstract class MvpActivity<TPresenter : MvpPresenter<*>, TView> : BaseToolbarActivity(),
    CustomMvpLifecycleOwner {
    private val delegate by lazy {
        MvpLifecycle.withActivityLifecycle<TPresenter, TView>(this) { createMvpPresenter() }
    }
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
        delegate.onViewDestroyed()
        super.onDestroy()
    }
}
