package com.talnemex.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.talnemex.mvp.inflater.RootViewInflater

/**
 * Fragment that binds an MVP view, made with its root view, to a presenter kept across
 * configuration changes (see [MvpLifecycle.withFragmentLifecycle]).
 */
abstract class MvpFragmentBase<TPresenter : IMvpPresenter<*>, TView> : Fragment() {

    private val mvpLifecycle by lazy { MvpLifecycle.withFragmentLifecycle<TPresenter, TView>(this) { createMvpPresenter() } }

    /** The lifecycle binding this fragment's view and presenter; subclasses read the bound view from it. */
    protected val delegate: MvpLifecycle<TPresenter, TView> get() = mvpLifecycle

    protected abstract fun createMvpPresenter(): TPresenter

    /**
     * Must inflate the root view through [inflater].
     */
    protected abstract fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): TView

    /**
     * Null until the view is first bound (the presenter is created on first resume).
     */
    @get:JvmName("presenterOrNull")
    protected val presenter: TPresenter?
        get() = mvpLifecycle.presenter

    fun getPresenter(): TPresenter? = mvpLifecycle.presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so the lifecycle observer sees this fragment's resume.
        mvpLifecycle
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootViewInflater = RootViewInflater(inflater, container)
        val mvpView = createMvpView(rootViewInflater, requireActivity())
        mvpLifecycle.onViewCreated(mvpView)
        return rootViewInflater.rootView
    }

    override fun onDestroyView() {
        mvpLifecycle.onViewDestroyed()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mvpLifecycle.onHiddenChanged(hidden)
    }
}
