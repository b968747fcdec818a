package com.talnemex.v3.dto

class CompetitorDto(
        val id: String,
        val name: String?,
        val images: List<ImageDto>?
)
