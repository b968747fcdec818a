package com.talnemex.v3.interactors.profile.params

import com.talnemex.v3.items.ProfileItem

/** The profile as saved (original) and as edited (changed). */
class ProfileUpdateParams(oldProfile: ProfileItem, newProfile: ProfileItem) {
    val original = oldProfile
    val changed = newProfile
}
