/*
 * Converts an optional certification rating DTO into an item whose fields are never null.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.CertificationRatingDto

data class CertificationRatingItem(
    val system: String,
    val tag: String,
    val mayBeInappropriate: Boolean
) {
    companion object {
        /**
         * A null DTO yields null; a missing system or tag becomes an empty string, and a missing
         * flag becomes false.
         */
        fun fromDto(dto: CertificationRatingDto?): CertificationRatingItem? =
            dto?.let {
                CertificationRatingItem(
                    system = it.system ?: "",
                    tag = it.tag ?: "",
                    mayBeInappropriate = it.mayBeInappropriate ?: false
                )
            }
    }
}
