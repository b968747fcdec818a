package com.talnemex.smartphone.features.mediaroute

import android.content.Context
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouter

/**
 * Offers set-top boxes to the media router. A box is a device on the user's network; finding one
 * is not part of this build, so the provider publishes no routes (its descriptor stays unset) and
 * the cast menu lists no box. Links for a connected box go through [StbSession].
 */
class StbMediaRouteProvider(context: Context) : MediaRouteProvider(context) {

    object ToSTBCaster {
        private var provider: StbMediaRouteProvider? = null

        /** Adds the provider to the media router once; later calls do nothing. Main thread only. */
        fun init(context: Context) {
            if (provider != null) return
            provider = StbMediaRouteProvider(context.applicationContext).also {
                MediaRouter.getInstance(context.applicationContext).addProvider(it)
            }
        }
    }
}
