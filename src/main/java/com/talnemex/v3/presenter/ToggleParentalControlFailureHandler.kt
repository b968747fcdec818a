package com.talnemex.v3.presenter

import com.talnemex.utils.LogTv

/**
 * A failed parental control change leaves the security state as it was; the failure is logged.
 */
internal object ToggleParentalControlFailureHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        LogTv.e("SecurityPresenter", "parental control change failed", error)
    }
}
