package com.talnemex.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * A local broadcast receiver that hands every matching intent to [onReceive].
 */
class BroadcastReceiverImpl(private val onReceive: (Intent) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = onReceive(intent)

    /**
     * Registers this receiver on [TvLocalBroadcastManager] for the given actions.
     */
    fun register(vararg actions: String) {
        val filter = IntentFilter()
        actions.forEach { filter.addAction(it) }
        TvLocalBroadcastManager.getInstance().registerReceiver(this, filter)
    }
}
