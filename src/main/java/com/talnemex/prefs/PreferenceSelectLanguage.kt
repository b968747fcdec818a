/*
 * Shows a single-choice language dialog built from the locale codes SettingsFragment returns, with
 * the app's current language pre-checked. If the user confirms a different language, it is saved
 * through LocaleSwitchHelper, a toast is shown and the app restarts a second later. The dialog's
 * ListView is captured when the dialog is shown so the positive button can read the checked row.
 */
package com.talnemex.prefs

import android.content.Context
import android.os.Bundle
import android.preference.DialogPreference
import android.util.AttributeSet
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.talnemex.fragment.SettingsFragment
import com.talnemex.libcommonutils.RestartHelper
import com.talnemex.smartphone.R
import com.talnemex.switchlocale.LocaleSwitchHelper
import com.talnemex.utils.LogTv
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import java.util.Locale

class PreferenceSelectLanguage(context: Context, attrs: AttributeSet) : DialogPreference(context, attrs) {
    private val TAG = "PreferenceSelectLanguage"

    override fun showDialog(state: Bundle?) {
        // No dialog is shown when no acceptable locales are returned.
        val acceptableLocales = SettingsFragment.getAcceptableLocales(context) ?: return

        // Each code is named in its own language with the first letter upper-cased, so "fr" shows
        // as "Français".
        val names = acceptableLocales
            .map { Locale(it) }
            .map { it.getDisplayLanguage(it) }
            .filter { it.isNotEmpty() }
            .map { it.substring(0, 1).toUpperCase() + it.substring(1) }
        val selectedLocale = context.resources.configuration.locale.language
        // A current language not in the list falls back to checking the first row.
        var selectedPosition = acceptableLocales.indexOf(selectedLocale)
        if (selectedPosition < 0)
            selectedPosition = 0
        // Set once the dialog is shown, so the positive button can read the checked item
        var listView: ListView? = null
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.select_language)
            .setSingleChoiceItems(names.toTypedArray(), selectedPosition) { _, _ -> }
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.choose) { _, _ ->
                listView?.let { listView ->
                    if (listView.checkedItemPosition < acceptableLocales.size) {
                        // The checked row index is mapped back to its code in acceptableLocales.
                        val locale = acceptableLocales[listView.checkedItemPosition]
                        // Confirming the language already in use does nothing, so there is no
                        // restart.
                        if (selectedLocale != locale) {
                            LogTv.d(TAG, "selected locale ", locale)
                            LocaleSwitchHelper.saveUserLanguage(locale, context)
                            val activity = LastStartedActivityLink.getActivity()
                            val view = activity.window.decorView
                            Toast.makeText(context, R.string.app_will_be_restarted, Toast.LENGTH_SHORT).show()
                            // The restart is posted on the last started activity's decor view
                            // after 1000 ms, which gives the toast time to appear.
                            view.postDelayed({ RestartHelper.restartApp(context) }, 1000)
                        }
                    }
                }
            }
            .create()
        // Until this runs, listView is null and the positive button does nothing.
        dialog.setOnShowListener { listView = dialog.listView }
        dialog.show()
    }
}
