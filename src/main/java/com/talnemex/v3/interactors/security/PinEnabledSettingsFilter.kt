package com.talnemex.v3.interactors.security

import com.talnemex.v3.items.SecuritySettings

import rx.functions.Func1

/**
 * Synchronous filter that returns true if pin is enabled
 */
internal object PinEnabledSettingsFilter : Func1<SecuritySettings?, Boolean> {
    /**
     * Null settings count as pin disabled, so the filter drops them.
     */
    override fun call(settings: SecuritySettings?): Boolean = settings?.pinEnabled ?: false
}
