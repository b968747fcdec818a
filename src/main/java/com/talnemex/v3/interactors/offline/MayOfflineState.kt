/*
 * Pairs a state value with a flag telling whether the app was offline when it was emitted.
 */
package com.talnemex.v3.interactors.offline

data class MayOfflineState<T>(
        val isOffline: Boolean,
        val state: T
)
