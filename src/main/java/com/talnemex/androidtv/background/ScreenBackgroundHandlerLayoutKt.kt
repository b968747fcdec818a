/*
 * Stores an image in a view's tag, for ScreenBackgroundHandlerLayout to read when that view gains
 * focus.
 */
@file:JvmName("ScreenBackgroundHandlerLayoutKt")

package com.talnemex.androidtv.background

import android.view.View
import com.talnemex.androidtv.R
import com.talnemex.baselib.parcelables.IImageBase

fun View.setScreenBackgroundWhenFocused(image: IImageBase?) {
    setTag(R.id.screenBackgroundWhenFocused, image)
}
