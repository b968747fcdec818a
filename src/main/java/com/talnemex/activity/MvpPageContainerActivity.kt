package com.talnemex.activity

import android.os.Bundle
import com.talnemex.mvp.CustomMvpLifecycleOwner
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter

/**
 * Page container activity with an MVP view built in onCreate and bound to a presenter kept across
 * configuration changes.
 */
abstract class MvpPageContainerActivity<TPresenter : MvpPresenter<*>, TView> : PageContainerActivity(),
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

    /**
     * Runs [task] now if the presenter exists, else once it is created on first resume.
     */
    protected fun doWhenPresenterReady(task: (TPresenter) -> Unit) = delegate.doWhenPresenterReady(task)

    /** A new presenter for this page, made by [createMvpPresenter]. */
    internal fun newPresenter(): TPresenter = createMvpPresenter()
}

/** The presenter MvpPageContainerActivityDelegate's lifecycle binds: a new one from [activity]. */
internal fun getPresenterInstance(activity: MvpPageContainerActivity<*, *>) = activity.newPresenter()
