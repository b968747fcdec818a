package com.talnemex.v3.entities

import com.talnemex.v3.items.ContentType

/** Favorite channels of the signed-in profile. */
object ChannelsFavoritesManager : FavoritesManager(ContentType.CHANNELS)
