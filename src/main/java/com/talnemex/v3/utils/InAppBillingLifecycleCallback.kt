package com.talnemex.v3.utils

import android.app.Activity
import android.os.Bundle
import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks
import com.talnemex.v3.entities.payments.inapp.InAppBilling
import kotlin.reflect.KClass

/**
 * Keeps the billing service connected while one of [pages] exists: the first one created checks
 * the service, the last one destroyed disconnects it.
 */
class InAppBillingLifecycleCallback(private val pages: Set<KClass<out Activity>>) : AbstractActivityLifecycleCallbacks() {
    private var alive = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity::class in pages) {
            alive++
            InAppBilling.checkServiceBillingAvailabilityIfNeeded()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity::class in pages && --alive == 0) InAppBilling.disconnect()
    }
}
