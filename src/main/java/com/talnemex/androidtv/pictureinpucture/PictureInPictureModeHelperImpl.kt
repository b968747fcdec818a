/*
 * Forwards picture-in-picture calls straight to an Activity. The private constructor forces
 * creation through createIfSupported, which returns null below API 24, so callers holding the
 * nullable helper never reach the API 24 Activity methods on older devices.
 */
package com.talnemex.androidtv.pictureinpucture

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.N)
class PictureInPictureModeHelperImpl private constructor(private val activity: Activity) :
    PictureInPictureModeHelper {

    override fun enterPictureInPictureMode() {
        activity.enterPictureInPictureMode()
    }

    override val isInPictureInPictureMode: Boolean
        get() = activity.isInPictureInPictureMode

    companion object {

        fun createIfSupported(activity: Activity): PictureInPictureModeHelper? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                PictureInPictureModeHelperImpl(activity)
            else
                null
        }
    }
}
