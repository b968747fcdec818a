package com.talnemex.v3.view

import android.app.Activity
import com.talnemex.v3.contract.CanBeClosed

/**
 * Closing the view finishes its activity, unless it is already finishing.
 */
class CanBeClosedImpl(private val activity: Activity) : CanBeClosed {
    override fun close() {
        if (!activity.isFinishing) activity.finish()
    }
}
