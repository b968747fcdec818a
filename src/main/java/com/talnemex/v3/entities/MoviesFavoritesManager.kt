package com.talnemex.v3.entities

import com.talnemex.v3.items.ContentType

/** Favorite movies of the signed-in profile. */
object MoviesFavoritesManager : FavoritesManager(ContentType.MOVIES)
