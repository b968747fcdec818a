/*
 * Converts a product DTO into a serializable description model that keeps raw HTML strings and
 * turns them into styled text only when read. The short and full descriptions draw on the same two
 * DTO fields, in opposite order of priority.
 */
package com.talnemex.v3.items

import android.text.Html
import com.talnemex.v3.dto.FeaturedProductDto
import java.io.Serializable

data class FeaturedProductDescriptionItem(
        val name: String,
        private val headerHtml: String? = null,
        private val descriptionHtml: String? = null,
        private val fullDescriptionHtml: String? = null,
        val footer: FeaturedProductFooterItem? = null
) : Serializable {

    val header: CharSequence?
        get() = fromHtml(headerHtml)

    val description: CharSequence?
        get() = fromHtml(descriptionHtml)

    val fullDescription: CharSequence?
        get() = fromHtml(fullDescriptionHtml)

    /**
     * Null or blank HTML gives null rather than empty text, and the parse runs again on every
     * getter call.
     */
    private fun fromHtml(html: String?): CharSequence? = html?.takeIf { it.isNotBlank() }?.let { Html.fromHtml(it) }

    companion object {
        fun fromDto(dto: FeaturedProductDto): FeaturedProductDescriptionItem {
            val name = dto.name
            val header = dto.pageDescriptionHeader?.takeIf { it.isNotBlank() }
            // If only descriptionHtml is set, then both description and full end up holding it.
            val description = dto.pageDescriptionHtml?.takeIf { it.isNotBlank() } ?: dto.descriptionHtml?.takeIf { it.isNotBlank() }
            val full = dto.descriptionHtml?.takeIf { it.isNotBlank() } ?: dto.pageDescriptionHtml?.takeIf { it.isNotBlank() }
            val footer = dto.pageFooter?.takeIf { it.isNotBlank() }?.let { FeaturedProductFooterItem(it) }
            return FeaturedProductDescriptionItem(name, header, description, full, footer)
        }
    }
}
