/*
 * Describes a favorite entry as a wrapped resource reference carrying only an id.
 */
package com.talnemex.v3.dto

data class FavoriteDto(
        val resource: ItemWithId
)
