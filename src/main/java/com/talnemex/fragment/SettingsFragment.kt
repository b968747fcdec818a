/*
 * Shows the app's preference screen and controls the background playing switch. The language and
 * find-my-remote entries are removed when they don't apply. Find-my-remote is added back later if
 * the devices cache reports a device that supports the remote. Turning background playing on needs
 * overlay permission from SettingsActivity. The switch changes only in code, either when it is
 * turned off or when onOverlayPermissionGranted is called back.
 */
package com.talnemex.fragment

import android.content.Context
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.TwoStatePreference
import com.talnemex.activity.SettingsActivity
import com.talnemex.cache.DevicesCache
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.libcommonutils.PreferenceUtil
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.smartphone.R

class SettingsFragment : PreferenceFragment(), SettingsActivity.OverlayPermissionCallback {
    /**
     * Held so that onOverlayPermissionGranted can tick the switch after the permission request
     * returns.
     */
    private var backgroundPlaying: TwoStatePreference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)

        hideLanguagePreferenceIfNeeded()
        hideFindMyRemotePreferenceIfNeeded()

        val context = activity
        backgroundPlaying =
                findPreference(context.resources.getString(R.string.background_playing)) as TwoStatePreference?
        backgroundPlaying?.let {
            it.isChecked = PreferenceUtil.getBool(BACKGROUND_PLAYING, false)
            it.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(
                    preference: Preference,
                    o: Any?
                ): Boolean {
                    // isChecked still holds the state from before the tap. Turning off is saved at
                    // once, while turning on waits for the permission callback.
                    if (it.isChecked) {
                        PreferenceUtil.putBool(BACKGROUND_PLAYING, false)
                        it.isChecked = false
                    } else {
                        (activity as? SettingsActivity)?.requestOverlayPermission(this@SettingsFragment)
                    }
                    // Returning false stops the preference from flipping itself, so the switch is
                    // never checked without permission.
                    return false
                }
            }
        }
    }

    /**
     * Removes the language entry when the acceptable_locales array is empty.
     */
    private fun hideLanguagePreferenceIfNeeded() {
        val ctx = this.activity ?: return
        val languagePreference = findPreference(ctx.resources.getString(
            R.string.select_language))
        val hasAcceptableLanguageList = hasAcceptableLocales(ctx)
        if (!hasAcceptableLanguageList)
            preferenceScreen.removePreference(languagePreference)
    }

    private fun hideFindMyRemotePreferenceIfNeeded() {
        val ctx = this.activity ?: return
        // The entry is removed first and added back only if the device list qualifies.
        findPreference(ctx.resources.getString(R.string.find_my_remote))?.let { findMyRemotePreference ->
            preferenceScreen.removePreference(findMyRemotePreference)

            // Shown again only if one of the user's devices supports the remote
            DevicesCache.get().subscribeBy { devices ->
                if (devices.any { it.device.remote_supported }) {
                    // The add is posted to the UI thread, because the device list callback may
                    // arrive on another thread.
                    ThreadUtils.postOnUiThread {
                        preferenceScreen.addPreference(findMyRemotePreference)
                    }
                }
            }
        }
    }

    override fun onOverlayPermissionGranted() {
        backgroundPlaying?.let {
            PreferenceUtil.putBool(BACKGROUND_PLAYING, true)
            it.isChecked = true
        }
    }

    companion object {
        const val BACKGROUND_PLAYING = "background_playing"

        fun hasAcceptableLocales(context: Context): Boolean =
            getAcceptableLocales(context) != null

        /**
         * takeIf turns an empty array into null, so an empty resource array counts as no
         * acceptable locales.
         */
        fun getAcceptableLocales(context: Context): List<String>? = context.resources
            .getStringArray(R.array.acceptable_locales)
            ?.takeIf { it.any() }
            ?.toList()
    }
}
