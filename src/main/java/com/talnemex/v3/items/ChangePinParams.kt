package com.talnemex.v3.items

/** A PIN change is confirmed by the old PIN or by the account password. */
data class ChangePinParams(val oldPin: String?, val password: String?, val newPin: String)
