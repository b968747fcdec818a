/*
 * A product feature: its required name and optional images.
 */
package com.talnemex.v3.dto

class ProductFeatureDto(
        val name: String,
        val images: List<ImageDto>?
)
