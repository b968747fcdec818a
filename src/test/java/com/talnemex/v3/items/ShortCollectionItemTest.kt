/*
 * Checks that ShortCollectionItem.fromDto maps each collection object string to the CollectionType
 * whose items it loads and gives null for an unknown string. It also checks that the loading
 * params are built from the id and the type.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.CollectionDto
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.CollectionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ShortCollectionItemTest {
    /**
     * Only the object string varies. The type is null whenever fromDto returns null.
     */
    private fun typeOf(obj: String) = ShortCollectionItem.fromDto(CollectionDto("c1", "Name", 60, obj))?.type

    @Test
    fun collectionObjectChoosesWhatItemsToLoad() {
        assertEquals(CollectionType.CHANNEL_LOGO, typeOf("channel_logo_collection"))
        assertEquals(CollectionType.MOVIE_POSTER, typeOf("movie_poster_collection"))
        assertEquals(CollectionType.SERIES_POSTER, typeOf("series_poster_collection"))
        assertEquals(CollectionType.RADIO_STATIONS, typeOf("radio_station_collection"))
        assertEquals(CollectionType.NEWS, typeOf("news_collection"))
        assertNull(typeOf("unknown_collection"))
        // A null third field still yields an item.
        assertEquals(CollectionItemsParams("c1", CollectionType.NEWS), ShortCollectionItem.fromDto(CollectionDto("c1", "Name", null, "news_collection"))!!.itemsLoadingParams)
    }
}
