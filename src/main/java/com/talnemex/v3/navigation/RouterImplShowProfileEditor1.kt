/*
 * Passes the existing profile to edit into the bundle as a Serializable under the "item" key.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import com.talnemex.v3.items.ProfileItem
import java.io.Serializable

internal class RouterImplShowProfileEditor1(private val profile: ProfileItem) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putSerializable("item", profile as Serializable)
    }
}
