package com.talnemex.v3.items

import com.talnemex.data.AvatarData
import com.talnemex.data.ImageData
import com.talnemex.difflist.WithId
import java.io.Serializable

/** A picture a profile can take as its avatar; kids marks those meant for kids' profiles. */
data class AvatarItem(override val id: String, val name: String?, val image: ImageData?, val kids: Boolean) : WithId, Serializable {
    companion object {
        fun fromDto(data: AvatarData) = AvatarItem(data.id, data.name, data.image, data.isKids)

        /** Null for a profile without an avatar. */
        fun fromData(data: AvatarData?): AvatarItem? = data?.let(::fromDto)
    }
}
