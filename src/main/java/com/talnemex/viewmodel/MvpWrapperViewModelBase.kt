package com.talnemex.viewmodel

import androidx.fragment.app.FragmentActivity

import com.talnemex.mvp.MvpLifecycle
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.view.ViewContext

/**
 * Wrapper around MVP presenter. This class allows to use MvpLifecycle in MVVM and connects View and Presenter calls.
 * Internal presenter class can be received via [presenter] property.
 * This class implements [ContextDependentViewModel.LifecycleDependent] to handle onResume/onPause calls,
 * they should be called by [MvpViewModelContextWrapper] automatically
 */
abstract class MvpWrapperViewModelBase<TPresenter : MvpPresenter<*>, TView>(context: ViewModelContextDeprecated) : ContextDependentViewModel(context), ContextDependentViewModel.LifecycleDependent, ViewContext {

    override val activity: FragmentActivity
        get() = context.activity

    protected abstract val delegate: MvpLifecycle<TPresenter, TView>

    /**
     * This is read from the delegate on every access and can be null, so callers use safe calls.
     */
    val presenter: TPresenter?
        get() = delegate.presenter

    /**
     * Empty defaults let subclasses override only the lifecycle calls they need.
     */
    override fun onPause() = Unit
    override fun onResume() = Unit
}
