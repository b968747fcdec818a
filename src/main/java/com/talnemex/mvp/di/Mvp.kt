/*
 * Couples an MvpLifecycle with Di: views are built in a fresh view scope and handed to the
 * lifecycle, presenters are built in a fresh presenter scope, and view and presenter reads go
 * straight to the lifecycle.
 */
package com.talnemex.mvp.di

import android.content.Context
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpLifecycle
import toothpick.config.Module

class Mvp<TPresenter : IMvpPresenter<*>, TView>(
        private val lifecycle: MvpLifecycle<TPresenter, TView>,
        private val viewClass: Class<TView>
) {
    companion object {
        const val presenterKey = "presenterKey"


        inline fun <reified TPresenter : IMvpPresenter<*>> createScopedPresenter(appContext: Context, vararg presenterModules: Module): TPresenter {
            return Di.createInPresenterScope(TPresenter::class.java, appContext, *presenterModules)
        }
    }

    val view: TView?
        get() = lifecycle.view

    val presenter: TPresenter?
        get() = lifecycle.presenter

    fun doWhenPresenterReady(task: (TPresenter) -> Unit) = lifecycle.doWhenPresenterReady(task)

    /**
     * Each call resolves a brand-new view, since the view scope is discarded right after.
     */
    fun onViewCreated(vararg viewModules: Module) {
        val view = Di.createInViewScope(viewClass, *viewModules)
        lifecycle.onViewCreated(view)
    }

    fun onViewDestroyed() = lifecycle.onViewDestroyed()
}
