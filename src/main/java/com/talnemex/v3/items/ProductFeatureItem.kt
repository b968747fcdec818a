/*
 * Maps a product feature DTO to a serializable name-and-icon item, taking the icon from the DTO's
 * images.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ProductFeatureDto

import java.io.Serializable

data class ProductFeatureItem(
        val name: String?,
        val icon: Image?
): Serializable {
    companion object {
        fun fromDto(dto: ProductFeatureDto) = dto.run { ProductFeatureItem(name, Image.icon(images)) }
    }
}
