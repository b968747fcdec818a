/*
 * Implemented by anything that can show a screen background image, which may be null.
 */
package com.talnemex.androidtv.background

import com.talnemex.baselib.parcelables.IImageBase

interface CanRenderScreenBackground {
    fun setScreenBackgroundImage(image: IImageBase?)
}
