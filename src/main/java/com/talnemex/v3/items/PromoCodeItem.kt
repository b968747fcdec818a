/*
 * Turns the server's answer to an entered promo code into an item. fromData keeps the code as the
 * user typed it, maps the promo's type onto this file's own enum, and takes the percents and the
 * free period from the same promo.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.PromoCodeData
import java.io.Serializable

/** An entered promo code that the server accepted: a discount in percents or free access for a duration. */
data class PromoCodeItem(
    val code: String,
    val id: String,
    val type: PromoItemType?,
    val discount: Int,
    val duration: PeriodItem?
) : Serializable {

    enum class PromoItemType { FREE_ACCESS_PROMO, DISCOUNT_PROMO }

    companion object {
        fun fromData(code: String, data: PromoCodeData) = PromoCodeItem(
            code = code,
            id = data.promo.id,
            type = when (data.promo.promoType()) {
                com.talnemex.v3.dto.PromoInfoData.PromoType.FREE_ACCESS -> PromoItemType.FREE_ACCESS_PROMO
                com.talnemex.v3.dto.PromoInfoData.PromoType.DISCOUNT -> PromoItemType.DISCOUNT_PROMO
                // When promoType() gives null, the item's type is null too, while discount and
                // duration are still filled from the promo.
                null -> null
            },
            discount = data.promo.percents,
            duration = PeriodItem.fromPromoData(data.promo)
        )
    }
}
