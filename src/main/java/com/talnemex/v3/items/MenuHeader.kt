/*
 * Immutable menu header state: current profile plus authorization, profile-list and offline flags.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class MenuHeader(
        val currentProfile: ProfileItem?,
        val isAuthRequired: Boolean,
        val isAuthorized: Boolean,
        val profilesShown: Boolean,
        val offline: Boolean
) : WithId {
    /**
     * Fixed id, so every MenuHeader instance reports the same id.
     */
    override val id = "MenuHeader"
}
