/*
 * Pairs an item id with a type read from the JSON "object" key.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

data class TypedItemDto(
    val id: String,
    @SerializedName("object")
    val type: String
)
