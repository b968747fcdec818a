package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The payment form to open, and whether it opens in an outside browser.
 */
class ExternalPaymentFormDto(
        val url: String,
        @SerializedName("external_browser")
        val externalBrowser: Boolean
)
