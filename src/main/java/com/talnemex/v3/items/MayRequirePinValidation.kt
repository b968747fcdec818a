package com.talnemex.v3.items

/** Either the PIN must be checked first (pinRequired, no result), or the action's result. */
data class MayRequirePinValidation<T>(val pinRequired: Boolean, val result: T? = null)
