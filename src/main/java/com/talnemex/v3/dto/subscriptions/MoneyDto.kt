/*
 * Serializable money amount: a raw numeric value, display-ready formatted text and a currency
 * string.
 */
package com.talnemex.v3.dto.subscriptions

import java.io.Serializable

class MoneyDto(
    val value: Long,
    val formatted: String,
    val currency: String
) : Serializable
