package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class NetworkInfoDto(
        @SerializedName("region_uid")
        val regionUid: String?
)
