/*
 * Passes the series under "item" and the chosen seasons under "seasons".
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.NamedItem
import java.io.Serializable

internal class RouterImplShowPurchaseOptionsBySeasons1(private val series: ContentToPurchase, private val seasons: List<ContentToPurchase.Season>) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", series as Serializable)
        // The season list is stored inside a ListWrapper, so the reader gets back that wrapper
        // object and not a plain list.
        bundle.putSerializable("seasons", ListWrapper(seasons) as Serializable)
    }
}
