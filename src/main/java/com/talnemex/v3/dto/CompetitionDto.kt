package com.talnemex.v3.dto

class CompetitionDto(
        val id: String,
        val name: String?,
        val images: List<ImageDto>?
)
