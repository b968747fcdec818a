/*
 * Wraps a list of profile items as a row whose id is constant.
 */
package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.items.ProfileItem

data class ProfilesRow(override val items: List<ProfileItem>) : ItemsRow<ProfileItem>, WithId {
    override val id = "ProfilesRow"
}
