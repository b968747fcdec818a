package com.talnemex.utils

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.talnemex.smartphone.R

/** The Cast options the manifest names for CastContext: the receiver application from the resources. */
class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder().setReceiverApplicationId(context.getString(R.string.cast_receiver_app_id)).build()

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
