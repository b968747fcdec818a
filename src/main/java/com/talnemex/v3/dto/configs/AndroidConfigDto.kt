package com.talnemex.v3.dto.configs

import com.talnemex.v3.dto.RecommendationChannelDto

/**
 * Property names match the JSON keys.
 */
class AndroidConfigDto(
    val recommendation_channels: List<RecommendationChannelDto>
)
