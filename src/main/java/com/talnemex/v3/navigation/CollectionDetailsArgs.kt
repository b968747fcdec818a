/*
 * Stores the collection item in a Bundle under "item"; the Serializable cast throws if the item
 * does not implement it.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ShortCollectionItem
import java.io.Serializable

internal class CollectionDetailsArgs(private val item: ShortCollectionItem) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", item as Serializable)
    }
}
