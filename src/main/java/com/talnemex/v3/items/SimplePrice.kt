package com.talnemex.v3.items

import com.talnemex.v3.dto.BestPriceDto
import java.io.Serializable

/** The lowest price of one kind of plan for one resource. */
data class SimplePrice(val resourceId: String, val value: Long, val formatted: String, val currency: String) : Serializable {
    companion object {
        /** Null when the resource has no price. */
        fun fromDto(dto: BestPriceDto): SimplePrice? = dto.billingPrice?.let {
            SimplePrice(dto.resource.id, it.value, it.formatted, it.currency)
        }
    }
}
