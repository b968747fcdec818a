/*
 * Immutable flags for PIN, parental control and fingerprint availability and enablement.
 */
package com.talnemex.v3.items

data class SecurityStatus(
    val pinEnabled: Boolean,
    val parentalControlEnabled: Boolean,
    val parentalControlChangeSupported: Boolean,
    val fingerprintAvailable: Boolean,
    val fingerprintEnabled: Boolean
)
