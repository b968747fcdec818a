/*
 * Sets up the process-wide parts in onCreate in a fixed order that ends with the library-init
 * broadcast. Every receiver it calls therefore runs after preferences, push, pixel and ad settings
 * are set. The companion's instance is set in the initializer, before onCreate, and serves code
 * that has no Context. The vote offer is wired here too: its analyzer and counters are set up
 * once, and a lifecycle callback counts launches.
 */
package com.talnemex.app

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import com.norvolin.tv.push.v2.fcm.FcmPushTokenProvider
import com.norvolin.tv.push.v2.interfaces.PushManager
import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.norvolin.tv.vote.UserVoteHelper
import com.norvolin.tv.vote.UserVoteReadinessAnalyzer
import com.peldavik.kanape.BuildConfig
import com.talnemex.activity.LauncherActivity
import com.talnemex.advertisement.AdSettings
import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.libdeviceutils.DeviceIdUtils
import com.talnemex.libdeviceutils.UserAgent
import com.talnemex.switchlocale.LocaleSwitchHelper
import com.talnemex.tools.preferences.BooleanPreference
import com.talnemex.tools.preferences.IntPreference
import com.talnemex.tools.preferences.Preferences
import com.talnemex.utils.SpbPixelManager
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import com.talnemex.utils.lifecycle.LastStartedActivityLink

/**
 * The application of the program: sets up the shared parts, then hands the library-init broadcast
 * to every receiver the manifest declares for it (the LibraryInit classes), so that each library
 * registers its pages and callbacks before the first activity starts.
 */
open class TvApplication : ApplicationBase() {

    companion object {
        const val ACTION_LIBRARY_INIT = "com.talnemex.app.action.LIBRARY_INIT"

        /**
         * Reading it before a TvApplication is constructed throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var sInstance: TvApplication

        @JvmStatic
        fun getInstance(): TvApplication = sInstance

        /**
         * The JvmName keeps this getter from clashing on the JVM with the static getInstance
         * above, and Java sees it as instance().
         */
        val instance: TvApplication
            @JvmName("instance") get() = sInstance

        @JvmStatic
        fun wrapBaseContext(context: Context): Context = LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(context)
    }

    /**
     * Null while LastStartedActivityLink holds no activity.
     */
    val lastStartedActivityClass: Class<*>?
        get() = LastStartedActivityLink.getActivity()?.javaClass

    val wasInBackground: Boolean
        get() = ForegroundBackgroundSwitchHandler.getInstance().isInBackground

    /**
     * Built on first use, not during startup.
     */
    val userAgent: UserAgent by lazy { UserAgent.getInstance(this) }

    init {
        sInstance = this
    }

    override fun onCreate() {
        super.onCreate()
        Preferences.getInstance().setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this))
        registerActivityLifecycleCallbacks(ForegroundBackgroundSwitchHandler.getInstance())
        registerActivityLifecycleCallbacks(LastStartedActivityLink())
        PushManager.getInstance().registerActivityLifecycleCallback(this)
        PushTokenManager.getInstance().setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this))
        PushTokenManager.getInstance().setPushTokenProvider(FcmPushTokenProvider())
        SpbPixelManager.bind()
        AdSettings.getInstance().apply {
            // Inside apply, this is AdSettings, so the application is named as this@TvApplication
            // for the context and the package name.
            deviceId = DeviceIdUtils.getDeviceId(this@TvApplication)
            // The store front is the build's environment flavor.
            storeFront = getStoreFront()
            appVersion = ApplicationInfoHelper.getVersionName(this@TvApplication)
            packageName = this@TvApplication.packageName
        }
        initUserVote()
        sendLibraryInit()
    }

    /**
     * The vote offer's counters and thresholds live in preferences (the config overwrites the
     * thresholds). Each launcher screen created counts as an app launch, and offers the vote once
     * the user has launched and watched as often as required.
     */
    private fun initUserVote() {
        // Kept in a local so the lifecycle callback below checks the same analyzer.
        val analyzer = UserVoteReadinessAnalyzer()
        UserVoteHelper.getInstance().init(analyzer.apply {
            setLaunchCounter(IntPreference("pref_vote_launch_count"))
            setWatchCounter(IntPreference("pref_vote_watch_count"))
            setVoteShownPreference(BooleanPreference("pref_vote_shown", false))
            // The threshold preferences take their defaults from integer resources of the lib
            // module.
            setRequiredLaunchCount(IntPreference("pref_vote_required_launch_count", resources.getInteger(com.talnemex.lib.R.integer.required_launch_count)))
            setRequiredWatchCount(IntPreference("pref_vote_required_watch_count", resources.getInteger(com.talnemex.lib.R.integer.required_watch_count)))
            setWatchSecondsToCount(IntPreference("pref_vote_watch_seconds_to_count", resources.getInteger(com.talnemex.lib.R.integer.min_watch_seconds_to_count)))
            setWatchSecondsToNotify(IntPreference("pref_vote_watch_seconds_to_notify", resources.getInteger(com.talnemex.lib.R.integer.min_watch_seconds_to_notify)))
            setWifiRequired(BooleanPreference("pref_vote_wifi_required", true))
        })
        registerActivityLifecycleCallbacks(object : AbstractActivityLifecycleCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // onActivityCreated also fires when the launcher is recreated, so a recreation
                // counts as a launch too.
                if (activity !is LauncherActivity) return
                UserVoteHelper.getInstance().onAppLaunched()
                // Readiness is checked after this launch has been counted.
                if (analyzer.isUserReadyToVote) analyzer.showVoteNotification()
            }
        })
    }

    /**
     * Delivered in order and at once, not through the broadcast queue: the pages the receivers
     * register must be there when the launcher activity is created.
     */
    private fun sendLibraryInit() {
        // setPackage limits the query to receivers of this application.
        val intent = Intent(ACTION_LIBRARY_INIT).setPackage(packageName)
        for (info in packageManager.queryBroadcastReceivers(intent, 0)) {
            // Each receiver is made with its no-argument constructor and called at once on this
            // thread, in the order the package manager lists them. A class without that
            // constructor throws and stops onCreate.
            val receiver = Class.forName(info.activityInfo.name).newInstance() as BroadcastReceiver
            receiver.onReceive(this, intent)
        }
    }

    /**
     * True when the current configuration lays text out right to left.
     */
    fun isRtl(): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    fun getStoreFront(): String = BuildConfig.FLAVOR_environment
}
