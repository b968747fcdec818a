package com.talnemex.kotlin.extensions.utils

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Bundle of the pairs' values: null, String, CharSequence, Int, Long, Boolean, Double, Float,
 * Bundle, Parcelable or Serializable; any other value type throws IllegalArgumentException.
 */
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
    pairs.forEach { (key, value) ->
        when (value) {
            null -> putString(key, null)
            is String -> putString(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
            is Double -> putDouble(key, value)
            is Float -> putFloat(key, value)
            is Bundle -> putBundle(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.name} for key \"$key\"")
        }
    }
}

/**
 * Sets the pairs as this fragment's arguments and returns it.
 */
fun <T : Fragment> T.withArguments(vararg pairs: Pair<String, Any?>): T = apply { arguments = bundleOf(*pairs) }
