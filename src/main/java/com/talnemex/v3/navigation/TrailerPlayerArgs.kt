/*
 * Puts the trailer into a Bundle under item; the cast throws unless the TrailerItem is
 * Serializable.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.TrailerItem
import java.io.Serializable

internal class TrailerPlayerArgs(private val trailer: TrailerItem) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", trailer as Serializable)
    }
}
