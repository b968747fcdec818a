/*
 * Builds a serializable banner model from a product DTO, returning null unless the DTO is flagged
 * as featured.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.FeaturedProductDto
import java.io.Serializable

data class FeaturedProductBannerItem(
        val background: Image?,
        val features: List<ProductFeatureItem>,
        val title: String?,
        val subtitle: String?
) : Serializable {
    companion object {
        fun fromDto(dto: FeaturedProductDto): FeaturedProductBannerItem? {
            return dto.takeIf { it.isFeatured }?.let {
                // The title uses the page title when it is non-blank and otherwise falls back to
                // the product name, and a null features list becomes an empty list.
                FeaturedProductBannerItem(
                        background = Image.banner(dto.images),
                        features = dto.features?.map { ProductFeatureItem.fromDto(it) }.orEmpty(),
                        title = dto.pageTitle?.takeIf { it.isNotBlank() } ?: dto.name,
                        subtitle = dto.pageSubtitle
                )
            }
        }
    }
}
