/*
 * Empty view and presenter marker interfaces for the FAQ platform list.
 */
package com.talnemex.leanback.contracts

object FaqPlatforms {
    interface View

    interface Presenter
}
