/*
 * Pairs an ad address with an external-browser flag; both nullable.
 */
package com.talnemex.ad

data class AdUrl(
    val url: String?,
    val useExternalBrowser: Boolean?
)
