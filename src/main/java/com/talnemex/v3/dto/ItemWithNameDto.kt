/*
 * Id-and-name pair implementing WithId, where Gson fills id from either the "id" or the "iso2"
 * key.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName
import com.talnemex.difflist.WithId

data class ItemWithNameDto(
        @SerializedName(value = "id", alternate = ["iso2"])
        override val id: String,
        val name: String?
) : WithId
