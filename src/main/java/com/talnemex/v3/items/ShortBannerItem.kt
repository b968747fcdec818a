/*
 * Builds a banner item from its DTO, placing the texts from a single text_position value that is
 * read as a set of words.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.BannerDto
import java.io.Serializable

/**
 * A promotional banner that opens its deeplink. text_position ("left", "bottom_right", "top"...)
 * places the texts; a part it does not name stays null.
 */
data class ShortBannerItem(
    override val id: String,
    val title: String?,
    val subtitle: String?,
    val deeplink: String?,
    val poster: Image?,
    val verticalGravity: VerticalBannerGravity?,
    val horizontalGravity: HorizontalBannerGravity?
) : WithId, Serializable {

    enum class VerticalBannerGravity { TOP, BOTTOM }

    enum class HorizontalBannerGravity { LEFT, CENTER, RIGHT }

    companion object {
        fun fromDto(dto: BannerDto): ShortBannerItem {
            // The position is upper-cased and split on underscore, hyphen and space, so
            // "bottom_right" gives BOTTOM and RIGHT, and a null position matches no gravity.
            val parts = dto.textPosition.orEmpty().uppercase().split('_', '-', ' ')
            // Each gravity is the first enum constant named among the parts. So "top" sets only
            // the vertical one, and a value naming both TOP and BOTTOM yields TOP by enum order.
            return ShortBannerItem(
                id = dto.id,
                title = dto.title,
                subtitle = dto.subtitle,
                deeplink = dto.deeplink,
                poster = Image.banner(dto.images),
                verticalGravity = VerticalBannerGravity.values().firstOrNull { it.name in parts },
                horizontalGravity = HorizontalBannerGravity.values().firstOrNull { it.name in parts }
            )
        }
    }
}
