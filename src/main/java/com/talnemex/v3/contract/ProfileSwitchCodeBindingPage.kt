/*
 * Lists profiles to bind; the presenter binds the chosen one, and the view reports a failure or
 * closes.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ProfileItem

object ProfileSwitchCodeBindingPage {
    interface View {
        fun showProfiles(profiles: List<ProfileItem>)
        fun showBindingError()
        fun close()
    }

    interface Presenter {
        fun bindProfile(profile: ProfileItem)
    }
}
