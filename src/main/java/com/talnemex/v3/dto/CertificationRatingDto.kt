/*
 * One age rating: the rating system, its tag, and whether the content may be inappropriate.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class CertificationRatingDto(
        val system: String?,
        val tag: String?,
        @SerializedName("may_be_inappropriate")
        val mayBeInappropriate: Boolean?
)
