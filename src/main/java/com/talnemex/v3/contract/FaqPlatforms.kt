package com.talnemex.v3.contract

/**
 * The platform tabs are fixed (FaqPlatform values), so neither side declares any calls.
 */
object FaqPlatforms {
    interface View

    interface Presenter
}
