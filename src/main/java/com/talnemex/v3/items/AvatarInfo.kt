package com.talnemex.v3.items

import com.talnemex.baselib.parcelables.IImageBase
import com.talnemex.lib.R

/**
 * What an avatar view draws: the profile's picture, else the first letter of its name, else the
 * account icon (always for a profile being created). currentUser adds the current-profile overlay.
 */
data class AvatarInfo(val image: InternalImage, val currentUser: Boolean) {

    sealed class InternalImage {
        data class Web(val image: IImageBase) : InternalImage()
        data class Resource(val resource: Int) : InternalImage()
        data class Letter(val letter: String) : InternalImage()
    }

    companion object {
        fun create(image: IImageBase?, currentUser: Boolean = false, isNew: Boolean = false, name: String? = null) = AvatarInfo(
            image = when {
                isNew -> InternalImage.Resource(R.drawable.ic_account)
                image != null -> InternalImage.Web(image)
                !name.isNullOrEmpty() -> InternalImage.Letter(name)
                else -> InternalImage.Resource(R.drawable.ic_account)
            },
            currentUser = currentUser
        )
    }
}
