/*
 * Wraps a single season number in a data class compared by value.
 */
package com.talnemex.v3.dto

data class SeasonNumberDto(val number: Int)
