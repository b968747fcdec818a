/*
 * Builds the launcher's list of settings entries and opens the chosen system settings screen.
 * Entries come from activities resolved for the leanback settings category, or from the generic
 * settings action if there are none, and each gets a title and an icon. A help item and, with DVB,
 * a channel scan page may follow. The list is built once and cached in SETTINGS_ITEMS, and the
 * network entry takes the current Wi-Fi SSID as its title when one is connected.
 */
package com.talnemex.leanback.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import android.text.TextUtils

import com.talnemex.app.Page
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.leanback.R
import com.talnemex.leanback.items.ExternalSettingsPage
import com.talnemex.tv.player.DvbManager
import com.talnemex.utils.FtuInteractor
import com.talnemex.libcommonutils.PermissionUtil
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.SettingsPageItem
import com.talnemex.v3.items.SettingsPageItemBase

import java.util.HashMap

object SettingsUtil {
    private val NETWORK_ACTIVITY_NAME = "com.android.tv.settings.connectivity.NetworkActivity"
    private val SETTINGS_ACTIVITY_NAME_1 = "com.android.tv.settings.MainSettings"
    private val SETTINGS_ACTIVITY_NAME_2 = "com.android.settings.Settings"
    /**
     * Fixed titles for known settings activities; any other activity falls back to its own label.
     */
    private val SETTINGS_TITLES: HashMap<String, Int> = hashMapOf(
            SETTINGS_ACTIVITY_NAME_1 to R.string.title_settings,
            SETTINGS_ACTIVITY_NAME_2 to R.string.title_settings,
            NETWORK_ACTIVITY_NAME to R.string.title_network
    )

    /**
     * Shared cache that getSettings fills and then returns as the same mutable list.
     */
    private val SETTINGS_ITEMS = mutableListOf<SettingsPageItemBase>()

    fun getSettings(context: Context): List<SettingsPageItemBase> {
        // The list is filled only when the cache is empty and the is_launcher resource is true; if
        // getSettingsInternal returns nothing, the cache stays empty and the next call builds it
        // again.
        if (SETTINGS_ITEMS.isEmpty() && context.resources.getBoolean(R.bool.is_launcher)) {
            SETTINGS_ITEMS += getSettingsInternal(context)
        }
        return SETTINGS_ITEMS
    }

    private fun getSettingsInternal(context: Context): List<SettingsPageItemBase> {
        val settings = getSettingsInfos(context)
        val settingsItems = settings
                .map {
                    ExternalSettingsPage(
                            getSettingTitle(it, context),
                            getSettingIcon(it, context),
                            it
                    )
                }
                .toMutableList<SettingsPageItemBase>()

        FtuInteractor.getFtuHelpItem()?.let {
            settingsItems.add(it)
        }

        if (DvbManager.getInstance().isAvailable) {
            settingsItems.add(SettingsPageItem(
                    Page.DVB_SCAN,
                    context.getString(R.string.scanning_channels),
                    ContextCompat.getDrawable(context, R.drawable.ic_scan_channels),
                    null
            ))
        }

        return settingsItems
    }

    fun getWifiSettings(context: Context): ResolveInfo {
        val packageManager = context.packageManager

        var availableActivities = packageManager.queryIntentActivities(
                Intent(Settings.ACTION_WIFI_SETTINGS).apply {
                    addCategory(Intent.CATEGORY_LEANBACK_SETTINGS)
                }, 0)

        // If no Wi-Fi settings activity is in the leanback settings category, any activity for the
        // Wi-Fi action is used; if both queries are empty, taking the first element throws.
        if (availableActivities.isEmpty()) {
            availableActivities = packageManager.queryIntentActivities(
                    Intent(Settings.ACTION_WIFI_SETTINGS), 0)
        }

        return availableActivities[0]
    }

    fun getSettingsInfos(context: Context): List<ResolveInfo> {
        val packageManager = context.packageManager
        var availableActivities = packageManager.queryIntentActivities(
                Intent(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_LEANBACK_SETTINGS)
                }, 0)
        // Same fallback for the settings list, but here an empty result is returned as it is.
        if (availableActivities.isEmpty()) {
            availableActivities = packageManager.queryIntentActivities(
                    Intent(Settings.ACTION_SETTINGS), 0)
        }
        return availableActivities
    }

    fun openSettings(page: ExternalSettingsPage) {
        val currentActivity = LastStartedActivityLink.getActivity()
        // The launch is silently dropped when no activity is tracked or the last one is finishing.
        if (currentActivity != null && !currentActivity.isFinishing) {
            currentActivity.startActivity(createIntent(page.resolveInfo))
        }
    }

    fun createIntent(resolveInfo: ResolveInfo): Intent {
        return Intent(Intent.ACTION_MAIN).apply {
            setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
            // Assigning NEW_TASK replaces any other flags, so the settings screen starts in its
            // own task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    fun getSettingTitle(resolveInfo: ResolveInfo, context: Context): String {
        val packageManager = context.packageManager
        val name = resolveInfo.activityInfo.name
        if (TextUtils.equals(name, NETWORK_ACTIVITY_NAME)) {

            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // Only the network activity tries an SSID title, and only with an active connection;
            // otherwise the title comes from the lookup below.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                val wifiName = getActiveWifiName(context, networkInfo)
                if (wifiName != null)
                    return wifiName
            }
        }
        // Order of lookup: the fixed title from SETTINGS_TITLES, then the activity's label from
        // the package manager.
        return SETTINGS_TITLES[name]?.let {
            ApplicationBase.getInstance().resources.getString(it)
        } ?: resolveInfo.loadLabel(packageManager).toString()
    }

    private fun getSettingIcon(resolveInfo: ResolveInfo, context: Context): Drawable {
        val name = resolveInfo.activityInfo.name
        return when {
            TextUtils.equals(name, SETTINGS_ACTIVITY_NAME_1) || TextUtils.equals(name, SETTINGS_ACTIVITY_NAME_2)
            -> context.getDrawable(R.drawable.ic_settings)

            TextUtils.equals(name, NETWORK_ACTIVITY_NAME)
            -> context.getDrawable(R.drawable.wifi_large)

            else -> resolveInfo.loadIcon(context.packageManager)
        }
    }

    private fun getActiveWifiName(context: Context, networkInfo: NetworkInfo): String? {
        if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

            // An SSID is read only while Wi-Fi is enabled and ACCESS_WIFI_STATE is granted, and it
            // is returned only in the CONNECTED or OBTAINING_IPADDR state.
            if (wifiManager.isWifiEnabled && PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                val connectionInfo = wifiManager.connectionInfo
                connectionInfo?.let {
                    val nwState = WifiInfo.getDetailedStateOf(it.supplicantState)
                    if (nwState == NetworkInfo.DetailedState.CONNECTED || nwState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        // The quotes around the SSID become NUL characters, and trim drops them
                        // because they are at or below a space; a raw value of "Home" in quotes
                        // becomes Home.
                        return it.ssid.replace('"', '\u0000').trim { it <= ' ' }
                    }
                }
            }
        }
        return null
    }
}
