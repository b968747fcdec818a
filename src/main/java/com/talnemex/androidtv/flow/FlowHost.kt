/*
 * Gives a flow's content one call, closeFlow, to ask its host to end the flow.
 */
package com.talnemex.androidtv.flow

interface FlowHost {
    fun closeFlow()
}
