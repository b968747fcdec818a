package com.talnemex.utils

import android.app.Activity
import android.os.Bundle
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat

/**
 * Pages that need a signed-in user: an activity opened for one of them while nobody is signed in
 * is closed and the sign-in page shown instead. Active from construction.
 */
class PageAuthRequirementWall(private val pages: Set<String>) : AbstractActivityLifecycleCallbacks() {
    init {
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(ApplicationBase.getInstance(), this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity.intent?.action in pages && !TokenAuthenticator.getInstance().isUserAuthorized) {
            PageManager.getInstance().showPage(activity, Page.SIGN_IN)
            activity.finish()
        }
    }
}
