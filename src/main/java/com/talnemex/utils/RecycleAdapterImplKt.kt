/*
 * Wraps the receiver list, with a row factory and a binder, in a RecycleAdapterImpl.
 */
@file:JvmName("RecycleAdapterImplKt")

package com.talnemex.utils

import android.view.View
import android.view.ViewGroup

fun <Item> List<Item>.createAdapter(
    view: (ViewGroup) -> View,
    binder: (View, Item) -> Unit
) = RecycleAdapterImpl(this, view, binder)
