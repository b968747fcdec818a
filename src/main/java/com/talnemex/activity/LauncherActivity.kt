/*
 * Decides where the user goes when this screen starts: the first-use flow, the home page, the geo
 * restriction page, the new-features page or the main page. onCreate broadcasts a start action and
 * then checks first-use state and whether the app was reopened as a home screen. Otherwise it
 * waits for launchAllowed and passes the result to proceedLaunchFlow. On a fresh start where a
 * resource flag asks for it, one static callback is registered on the application. That callback
 * checks availability when an activity starts and routes to firstLaunch or the restriction page.
 */
package com.talnemex.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.talnemex.api.Api
import com.talnemex.app.Page
import com.talnemex.app.TvApplication
import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.lib.R
import com.talnemex.libcommonutils.Analytics
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.FeaturesHelper
import com.talnemex.utils.FtuInteractor
import com.talnemex.utils.LogTv
import com.talnemex.utils.PageUtil
import com.talnemex.utils.RxSingleCache
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat
import com.talnemex.v3.utils.MainPageLaunchHelper
import rx.Single

open class LauncherActivity: AppCompatActivity() {
    companion object {
        const val LAUNCHER_START_ACTION = "launcher_start_action"
        init {
            // Enable support for vector drawables loaded from resources
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Kept in the companion, so one callback object is shared across every LauncherActivity
         * instance.
         */
        private var availabilityCallbacks: MyAbstractActivityLifecycleCallbacks? = null

        private fun registerAvailabilityCheck(activity: Activity) {
            // Unregistering the previous callback first keeps repeated fresh starts from stacking
            // callbacks that would each route the user.
            availabilityCallbacks?.let { TvApplication.getInstance().unregisterActivityLifecycleCallbacks(it) }
            // The constructor runs the availability check for the given activity right away.
            val callbacks = MyAbstractActivityLifecycleCallbacks(activity)
            availabilityCallbacks = callbacks
            ActivityLifecycleCompat.registerActivityLifecycleCallbacks(
                    TvApplication.getInstance(),
                    callbacks
            )
        }

        /**
         * The new-features page is used only when there are new features and a page is registered
         * for it, and only then does the launcher finish here.
         */
        internal fun firstLaunch(activity: Activity) {
            Analytics.trackFirstLaunch()
            if (FeaturesHelper().hasNewFeatures() && PageManager.getInstance().hasPage(Page.NEW_FEATURES)) {
                PageManager.getInstance().showPage(activity, Page.NEW_FEATURES)
                finish(activity)
            } else {
                MainPageLaunchHelper.launchMainPage(activity)
            }
        }

        private fun finish(launcherActivity: Activity) {
            // Other activities passed in by the lifecycle callback are left open; runOnUiThread
            // lets this be called from subscription callbacks.
            if (launcherActivity is LauncherActivity) {
                launcherActivity.runOnUiThread { launcherActivity.finish() }
            }
        }
        internal fun showGeoRestriction(activity: Activity) {
            PageManager.getInstance().showPage(activity, Page.GEO_RESTRICT)
        }
    }

    private val lastStartedActivityClass: Class<*>? by lazy { TvApplication.getInstance().lastStartedActivityClass }
    private val wasInBackground: Boolean by lazy { TvApplication.getInstance().wasInBackground }
    /**
     * True when an activity of this package answers the HOME intent, meaning the app is installed
     * as a home screen.
     */
    private val isLauncher: Boolean by lazy {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)

        val packageManager = packageManager
        val list = packageManager.queryIntentActivities(intent, 0)
        list.any { resolveInfo ->
            resolveInfo.activityInfo.packageName == packageName
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the lazy value is fixed before any lifecycle callbacks
        // that call triggers.
        val isReopenedActivity = lastStartedActivityClass != null

        super.onCreate(savedInstanceState)

        TvLocalBroadcastManager.getInstance().sendBroadcast(Intent(LAUNCHER_START_ACTION))

        LogTv.d(this, "activity created:", javaClass.simpleName)
        // First use takes priority: if it is needed but needShowFtu is false, the launcher just
        // closes without opening it again.
        if (FtuInteractor.isFtuNeeded() && needShowFtu()) {
            PageUtil.showFtu()
            finish(this)
        } else if (FtuInteractor.isFtuNeeded()) {
            finish(this)
        } else if (isReopenedActivity && isLauncher) {
            PageManager.getInstance().showPage(this, Page.HOME)
            finish(this)
        } else {
            // A null state means a new creation rather than a restore, and only then is the
            // availability check registered.
            val isFirstLaunch = savedInstanceState == null
            launchAllowed().subscribeBy { allowed ->
                proceedLaunchFlow(allowed, isFirstLaunch)
            }
        }
    }

    private fun proceedLaunchFlow(allowed: Boolean, isFirstLaunch: Boolean) {
        when {
            // When launch is not allowed, the restriction page opens and this activity is not
            // finished.
            !allowed -> showGeoRestriction(this)
            // For example, allowed with the flag set: a fresh start registers the check, while a
            // recreated activity goes straight to firstLaunch.
            resources.getBoolean(R.bool.availability_check_needed) && isFirstLaunch -> registerAvailabilityCheck(this)
            else -> firstLaunch(this)
        }
    }

    /**
     * Always allows by default; subclasses may return an asynchronous check.
     */
    protected open fun launchAllowed(): Single<Boolean> = Single.just(true)

    private fun needShowFtu(): Boolean {
        // True after returning from background, or when the last started activity is not the
        // first-use activity.
        return wasInBackground || FtuInteractor.getFtuActivityClass() != lastStartedActivityClass
    }

    private class MyAbstractActivityLifecycleCallbacks(startActivity: Activity? = null) : AbstractActivityLifecycleCallbacks() {
        /**
         * Pages whose activities never trigger availability routing when they start.
         */
        private val ignoreActivities by lazy {
            listOf(
                    Page.SIGN_IN,
                    Page.PHONE_SIGN_IN,
                    Page.GEO_RESTRICT,
                    Page.FEEDBACK,
                    Page.DOWNLOADS,
                    Page.DOWNLOADS_SETTINGS,
                    Page.DOWNLOADED_EPISODES,
                    Page.ABOUT
            ).map { PageManager.getInstance().getActivityForPage(it) }
        }

        /**
         * A restricted country, or any API error, maps to false, so the geo restriction page shows.
         */
        private val isAvailable = RxSingleCache<Boolean>(
                create = {
                    Api().checkForAvailability().map { !it.data.restricted() }.onErrorReturn { false }
                }
        )

        init {
            if (startActivity != null) {
                setAvailabilityHandler(startActivity)
            }
        }

        fun setAvailabilityHandler(activity: Activity) {
            // Once a result is cached, later starts do nothing, so routing happens at most once
            // per cached result.
            if (!isAvailable.cached() && !ignoreActivities.contains(activity::class.java)) {
                isAvailable.get().subscribeBy { isAvailable ->
                    if (isAvailable) firstLaunch(activity) else showGeoRestriction(activity)
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            setAvailabilityHandler(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            // Subscribes with no handler, which triggers the cached check without routing
            // anywhere.
            isAvailable.get().subscribe()
        }
    }
}
