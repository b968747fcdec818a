/*
 * Writes only the segment's product into the bundle under the "item" key. The rest of the segment
 * is not passed on.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ContentByProductSegment
import java.io.Serializable

internal class RouterImplShowProductContent1(private val segment: ContentByProductSegment) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // The cast throws ClassCastException inside invoke if the product does not implement
        // Serializable.
        bundle.putSerializable("item", segment.product as Serializable)
    }
}
