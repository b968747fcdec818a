/*
 * Lets the fragment shown in a flow container consume a back press before the delegate pops the
 * back stack.
 */
package com.talnemex.androidtv.flow

interface CanHandleBack {
    fun handleBackPressed(): Boolean
}
