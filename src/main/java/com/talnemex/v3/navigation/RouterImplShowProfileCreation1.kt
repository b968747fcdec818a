/*
 * Builds a new profile item bound to the given switch code, which may be null, and passes it under
 * "item".
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ProfileItem
import java.io.Serializable

internal class RouterImplShowProfileCreation1(private val bindToSwitchCode: String?) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // The item is built each time invoke runs, not once when this object is constructed.
        bundle.putSerializable("item", ProfileItem.createNew().withSwitchCode(bindToSwitchCode) as Serializable)
    }
}
