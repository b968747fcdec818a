/*
 * Gson model of a collection whose interval is read from update_interval or, as an alternate key,
 * update_inteval.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class CollectionDto(
        val id: String,
        val name: String,
        @SerializedName(alternate = ["update_inteval"], value = "update_interval")
        val updateIntervalSec: Int?,
        @SerializedName("object")
        val type: String
)
