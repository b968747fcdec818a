/*
 * Gson-mapped featured product with its subscription plans, subscription page texts and product
 * features, where SerializedName maps each renamed JSON key onto its Kotlin property. As a plain
 * class it gets no generated equals or copy.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.subscriptions.PlanDto

class FeaturedProductDto(
        val id: String,
        val name: String,
        @SerializedName("description")
        val descriptionHtml: String?,
        val images: List<ImageDto>?,
        val plans: List<PlanDto>?,
        val markers: List<String>?,
        @SerializedName("subscription_page_title")
        val pageTitle: String?,
        @SerializedName("subscription_page_subtitle")
        val pageSubtitle: String?,
        @SerializedName("subscription_page_description_header")
        val pageDescriptionHeader: String?,
        @SerializedName("subscription_page_description")
        val pageDescriptionHtml: String?,
        @SerializedName("subscription_page_footer")
        val pageFooter: String?,
        @SerializedName("product_features")
        val features: List<ProductFeatureDto>?
) {
    /**
     * True only when markers holds "featured" but not "featured_compact", and a null markers list
     * gives false; so ["featured"] yields true while ["featured", "featured_compact"] yields
     * false.
     */
    val isFeatured: Boolean
        get() = markers?.contains("featured") == true && markers?.contains("featured_compact") == false
}
