/*
 * Wraps a lambda as a data-binding property callback that drops changes arriving within timeoutMs
 * of the last forwarded one.
 */
package com.talnemex.utils.binding

import androidx.databinding.Observable

class ObservableImpl(val onChanged: (Int) -> Unit, val timeoutMs: Long = 0L) : Observable.OnPropertyChangedCallback() {

    var lastChangeCall: Long = 0

    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        // With the default timeout of 0, only changes that fall in the same millisecond are
        // dropped.
        if (lastChangeCall + timeoutMs < System.currentTimeMillis()) {
            onChanged(propertyId)
            lastChangeCall = System.currentTimeMillis()
        }
    }
}
