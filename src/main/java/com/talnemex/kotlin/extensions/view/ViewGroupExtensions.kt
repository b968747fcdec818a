/*
 * Inflates layouts with this ViewGroup as parent but without attaching them, and exposes the
 * current children as a list snapshot.
 */
package com.talnemex.kotlin.extensions.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Passing this as parent with attachToRoot false gives the root the parent's layout params without
 * adding it.
 */
fun ViewGroup.inflate(layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)

fun ViewGroup.inflateAndAttach(layoutRes: Int): View =
    inflate(layoutRes).also { addView(it) }

val ViewGroup.children: List<View> get() = (0 until childCount).map { getChildAt(it) }
