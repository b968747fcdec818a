package com.talnemex.switchlocale

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import java.util.Locale

/**
 * Helper to store and restore selected by user app language.
 * This helper will overwrite default Android locale functionality and override it with user language from shared preferences.
 * Activity must be inherited from SwitchLocaleAppCompatActivity to make this helper working
 */
object LocaleSwitchHelper {

    /**
     * Captured once, when the object is first used, so it holds the system language from before
     * any Locale.setDefault call in this helper.
     */
    private val initialLanguage: String = Locale.getDefault().language

    /**
     * Checks shared preferences, and if it has locale - changes it to needed locale.
     * @param context is needed to open preferences and for context wrapping
     * @return context with new locale
     */
    @JvmStatic
    fun wrapContextWithLocaleIfNeeded(context: Context): Context = getLocaleToOverride(context, initialLanguage)?.let { changeLocale(context, it) } ?: context


    /**
     * Saves selected by user locale to shared preferences.
     * @param value is a preferred locale
     * @param context app context which will be used when creating new preferences
     */
    @JvmStatic
    fun saveUserLanguage(value: String, context: Context) = setPreferenceString(context.getString(R.string.switch_language), value, context)

    /**
     * @return true if there is an acceptable_locales array in resources and it has at least 1 elements inside.
     */
    fun hasAcceptableLocales(context: Context): Boolean =
        getAcceptableLocales(context) != null


    /**
     * @return the list of acceptable locales according to data in resources, or null if there are none
     */
    fun getAcceptableLocales(context: Context): List<String>? {
        return context.resources.getStringArray(R.array.acceptable_locales)?.takeIf { it.isNotEmpty() }?.toList()
    }


    /**
     * Configures the context with new locale.
     * @param context to be configured
     * @param newLocale locale which will be applied to context
     * @return configured context
     */
    private fun changeLocale(context: Context, newLocale: Locale): Context {
        // This changes the process-wide default locale, not only the returned context, so it also
        // affects default-locale formatting elsewhere in the app.
        Locale.setDefault(newLocale)
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                val configuration = Configuration()
                configuration.setLocale(newLocale)
                val localeList = LocaleList(newLocale)
                // Also sets the default LocaleList, so it matches the Locale.setDefault call
                // above.
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                return context.createConfigurationContext(configuration)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> {
                val configuration = Configuration()
                configuration.setLocale(newLocale)
                return context.createConfigurationContext(configuration)
            }
            else -> {
                // Before API 17 the shared Resources configuration is updated in place and the
                // same context is returned.
                val resources = context.resources
                val configuration = resources.configuration
                configuration.locale = newLocale
                resources.updateConfiguration(configuration, resources.displayMetrics)
                return context
            }

        }
    }


    /**
     * Checks the preference, and if preference is existing, not empty and accepted - returns it.
     * Otherwise falls back to the default locale from resources, if any.
     * @param context to get access to accepted locales and preferences
     * @param currentLanguage language of default locale
     */
    private fun getLocaleToOverride(context: Context, currentLanguage: String): Locale? {
        val defaultLanguage = context.getString(R.string.default_locale)
        // The default locale is added to the accepted set, so a saved preference equal to it is
        // always accepted. If both sources are empty, the set is empty and any saved value is
        // accepted.
        val acceptedLocales = (context.resources.getStringArray(R.array.acceptable_locales).toSet()).let { if (!defaultLanguage.isNullOrEmpty()) it + defaultLanguage else it }
        // If the saved value is empty or not accepted, default_locale is used. If that is empty
        // too, null is returned and the context is left unchanged.
        return getPreferenceString(context, context.resources.getString(R.string.switch_language), "")
            .takeIf { it.isNotEmpty() && isAccepted(it, acceptedLocales) }
            ?.let { Locale(it) }
            ?: defaultLanguage.takeIf { !it.isNullOrEmpty() }?.let { Locale(it) }
    }

    /**
     * Checks is selected language in accepted languages list.
     * @param language to check; it is accepted if any of the accepted languages contains it
     * @param acceptedLanguages list of languages, an empty list accepts everything
     */
    private fun isAccepted(language: String, acceptedLanguages: Set<String>): Boolean =
        acceptedLanguages.isEmpty() || acceptedLanguages.any { it.contains(language) }

    /**
     * A non-String value stored under this key throws ClassCastException and is treated as no
     * saved value.
     */
    private fun getPreferenceString(context: Context, name: String, defaultValue: String): String = try {
        getSharedPreferences(context).getString(name, defaultValue)
    } catch (e: ClassCastException) {
        defaultValue
    }

    private fun setPreferenceString(name: String, value: String, context: Context) {
        // An empty name or value is ignored, so saving "" never clears a stored language. commit
        // writes synchronously, so the next wrap sees the value.
        if (name.isNotEmpty() && !TextUtils.isEmpty(value))
            getSharedPreferences(context)
                .edit()
                .putString(name, value)
                .commit()
    }

    /**
     * Uses the same file name as the default shared preferences, packageName + "_preferences".
     */
    private fun getSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    private fun buildLanguagesReplaceMap(context: Context): Map<String, String> {
        val from = context.resources.getStringArray(R.array.replace_language_from)
        val to = context.resources.getStringArray(R.array.replace_language_to)
        return from.zip(to).toMap()
    }
}
