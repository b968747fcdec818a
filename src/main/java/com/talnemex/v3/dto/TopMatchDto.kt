/*
 * An item with id, name, images and a type read from "resource_type".
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class TopMatchDto(
        val id: String,
        val name: String,
        @SerializedName("resource_type")
        val type: String,
        val images: List<ImageDto>?
)
