package com.talnemex.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import com.norvolin.tv.push.v2.interfaces.PushManager
import com.peldavik.kanape.BuildConfig
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libdeviceutils.UserAgent
import com.talnemex.switchlocale.LocaleSwitchHelper
import com.talnemex.tools.preferences.Preferences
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

        private lateinit var sInstance: TvApplication

        @JvmStatic
        fun getInstance(): TvApplication = sInstance

        val instance: TvApplication
            @JvmName("instance") get() = sInstance

        @JvmStatic
        fun wrapBaseContext(context: Context): Context = LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(context)
    }

    val lastStartedActivityClass: Class<*>?
        get() = LastStartedActivityLink.getActivity()?.javaClass

    val wasInBackground: Boolean
        get() = ForegroundBackgroundSwitchHandler.getInstance().isInBackground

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
        sendLibraryInit()
    }

    /**
     * Delivered in order and at once, not through the broadcast queue: the pages the receivers
     * register must be there when the launcher activity is created.
     */
    private fun sendLibraryInit() {
        val intent = Intent(ACTION_LIBRARY_INIT).setPackage(packageName)
        for (info in packageManager.queryBroadcastReceivers(intent, 0)) {
            val receiver = Class.forName(info.activityInfo.name).newInstance() as BroadcastReceiver
            receiver.onReceive(this, intent)
        }
    }

    fun isRtl(): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    fun getStoreFront(): String = BuildConfig.FLAVOR_environment
}
