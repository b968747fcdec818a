package com.talnemex.v3.items

/** An action's params, and whether the PIN was already checked for it. */
data class MayRequirePinParams<T>(val params: T, val pinValidated: Boolean = false)
