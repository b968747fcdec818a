/*
 * A person known only by full name, from the "full_name" key.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class PersonDto(
        @SerializedName("full_name")
        val fullName: String?
)
