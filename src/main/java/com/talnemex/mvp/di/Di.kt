/*
 * Builds objects through Toothpick scopes. init installs app-wide modules on the scope keyed by
 * the application context. Each create function opens a throwaway scope, binds an MVP scope
 * annotation to it, resolves one instance and closes the scope again. Presenter scopes are
 * children of the application scope, so they see its bindings, while view scopes are standalone
 * roots.
 */
package com.talnemex.mvp.di

import android.app.Application
import android.content.Context
import com.talnemex.mvp.di.annotations.MvpPresenterSingleton
import com.talnemex.mvp.di.annotations.MvpViewSingleton
import toothpick.Scope
import toothpick.Toothpick
import toothpick.config.Module

object Di {
    fun init(app: Application, vararg modules: Module) {
        // Keyed by the application context, the same key that the presenter and global functions
        // reopen.
        val scope = Toothpick.openScope(app.applicationContext)
        if (modules.isNotEmpty()) {
            scope.installModules(*modules)
        }
    }

    inline fun <reified T : Any> createInPresenterScope(appContext: Context, vararg modules: Module): T {
        return createInPresenterScope(T::class.java, appContext, *modules)
    }

    fun <T> createInPresenterScope(clazz: Class<T>, appContext: Context, vararg modules: Module): T {
        val token = Any() // We should make new scope each time therefore make unique token
        val scope = Toothpick.openScopes(appContext.applicationContext, token)
        // Classes marked MvpPresenterSingleton get one shared instance within this single
        // resolution.
        scope.bindScopeAnnotation(MvpPresenterSingleton::class.java)
        if (modules.isNotEmpty()) {
            scope.installModules(*modules)
        }
        val instance = scope.getInstance(clazz)
        // Closing drops the scope, so those singletons are not reused by the next call, while the
        // returned instance stays usable.
        Toothpick.closeScope(token)

        return instance
    }


    inline fun <reified T : Any> createInViewScope(vararg modules: Module): T {
        return createInViewScope(T::class.java, *modules)
    }

    fun <T> createInViewScope(clazz: Class<T>, vararg modules: Module): T {
        val token = Any() // We should make new scope each time therefore make unique token
        // Opened with only the token, so this scope is a root and cannot see modules installed by
        // init.
        val scope = Toothpick.openScopes(token)
        scope.bindScopeAnnotation(MvpViewSingleton::class.java)
        if (modules.isNotEmpty()) {
            scope.installModules(*modules)
        }
        val instance = scope.getInstance(clazz)
        Toothpick.closeScope(token)
        return instance
    }

    inline fun <reified T : Any> createInGlobalScope(appContext: Context): T {
        return createInGlobalScope(T::class.java, appContext)
    }

    /**
     * Resolves directly from the application scope without opening a child, so it relies on
     * whatever init installed there.
     */
    fun <T> createInGlobalScope(clazz: Class<T>, appContext: Context): T =
        Toothpick.openScopes(appContext.applicationContext).getInstance(clazz)
}
