/*
 * Named item with its images; MovieDetailsDto uses it for catalog and studios.
 */
package com.talnemex.v3.dto

data class ItemWithImagesDto(
        val name: String?,
        val images: List<ImageDto>
)
