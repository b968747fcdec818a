/*
 * Holds a rating system name and a tag as a Serializable value.
 */
package com.talnemex.advertisement

import java.io.Serializable

data class AdCertificationRating(
        val system: String,
        val tag: String
): Serializable
