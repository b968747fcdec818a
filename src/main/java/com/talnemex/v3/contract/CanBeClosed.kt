/*
 * Mixin for views a presenter can close, as the DropPinCode and ManageAccount views do.
 */
package com.talnemex.v3.contract

interface CanBeClosed {
    fun close()
}
