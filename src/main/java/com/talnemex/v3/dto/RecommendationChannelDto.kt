package com.talnemex.v3.dto

/**
 * A home screen channel the Android config asks for.
 */
class RecommendationChannelDto(
        val id: String,
        val name: String,
        val type: String?,
        val images: List<ImageDto>?
)
