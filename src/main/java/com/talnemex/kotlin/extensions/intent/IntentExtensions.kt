/*
 * Reads a Serializable extra from a possibly null Intent, returning null when the intent or the
 * extra is absent.
 */
package com.talnemex.kotlin.extensions.intent

import android.content.Intent

import java.io.Serializable

fun <T: Serializable> Intent?.getSerializable(key: String) =
    (this?.getSerializableExtra(key) as? T)

inline fun <reified T: Serializable> Intent?.getTypedSerializable(key: String) =
    this?.getSerializableExtra(key) as? T
