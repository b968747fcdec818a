package com.talnemex.v3.items

import com.talnemex.data.subscriptions.PaymentMethodData
import com.talnemex.difflist.WithId
import java.io.Serializable

/**
 * A bank card saved for payments, with the last four digits and the brand the server gives.
 */
data class CardItem(override val id: String, val last4: String?, val brand: String?) : WithId, Serializable {
    companion object {
        const val TYPE_EXISTING_CARD = "existing_card"

        /** Null for payment methods that are not saved cards. */
        fun fromData(data: PaymentMethodData): CardItem? =
            data.takeIf { it.type == TYPE_EXISTING_CARD }?.let { CardItem(it.id, it.last4, it.brand) }
    }
}
