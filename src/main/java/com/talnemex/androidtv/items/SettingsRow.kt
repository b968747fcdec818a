/*
 * Wraps settings page items as a row whose id stays the same whatever items it holds.
 */
package com.talnemex.androidtv.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.items.SettingsPageItemBase

data class SettingsRow(override val items: List<SettingsPageItemBase>) : ItemsRow<SettingsPageItemBase>, WithId {
    override val id = "SettingsRow"
}
