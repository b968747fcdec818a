/*
 * Exposes whether picture-in-picture is active and a way to enter it.
 */
package com.talnemex.androidtv.pictureinpucture

interface PictureInPictureModeHelper {
    val isInPictureInPictureMode: Boolean

    fun enterPictureInPictureMode()
}
