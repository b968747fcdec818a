/*
 * Copies a SeasonItem's id and number into a small WithId item.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class ShortSeasonItem(override val id: String, val number: Int) : WithId {
    companion object {
        fun fromItem(dto: SeasonItem) = ShortSeasonItem(dto.id, dto.number)
    }
}
