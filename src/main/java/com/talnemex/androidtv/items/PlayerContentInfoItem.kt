/*
 * Holds display data for the player's content info panel and related content.
 */
package com.talnemex.androidtv.items

import com.talnemex.v3.items.Image
import com.talnemex.v3.items.WithContentIdentity

/**
 * Only id and title lack defaults; title may still be null.
 */
data class PlayerContentInfoItem(
    val id: String,
    val title: String?,
    val subtitle: String? = null,
    val poster: Image? = null,
    val preview: Image? = null,
    val logo: Image? = null,
    val isChannel: Boolean = false,
    val relatedContent: List<WithContentIdentity> = emptyList(),
    val relatedContentTitle: String? = null
)
