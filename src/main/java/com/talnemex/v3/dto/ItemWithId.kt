/*
 * Minimal identifier wrapper that FavoriteDto uses to reference a resource.
 */
package com.talnemex.v3.dto

data class ItemWithId(
        val id: String
)
