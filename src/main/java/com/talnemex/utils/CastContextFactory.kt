/*
 * Wraps Cast framework calls so that exceptions are logged and swallowed. getSharedInstance
 * returns null when the framework cannot start, and a failed button setup leaves the menu
 * unchanged. Both use the application instance as their context unless a context is given.
 */
package com.talnemex.utils

import android.content.Context
import android.view.Menu
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.talnemex.app.TvApplication
import kotlin.jvm.JvmOverloads

object CastContextFactory {
    @JvmOverloads
    fun getSharedInstance(context: Context = TvApplication.getInstance()) = try {
        CastContext.getSharedInstance(context)
    } catch (e: Exception) {
        LogTv.e(this, e)
        null
    }

    @JvmOverloads
    fun setUpMediaRouteButton(context: Context = TvApplication.getInstance(), menu: Menu, menuId: Int) {
        try {
            CastButtonFactory.setUpMediaRouteButton(context, menu, menuId)
        } catch (e: Exception) {
            LogTv.e(this, e)
        }
    }
}
