/*
 * Loading on/off mixin, extended by the DropPinCode and EnableFingerprint views.
 */
package com.talnemex.v3.contract

interface CanIndicateLoading {
    fun showLoading()
    fun hideLoading()
}
