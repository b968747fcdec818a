/*
 * Binds a profile card's avatar and name, and scales the card when it takes focus.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.items.ProfileItem
import com.talnemex.widgets.AvatarView

class ProfileViewHolder(itemView: View, onItemClick: (ProfileItem) -> Unit) : TypedViewHolder<ProfileItem>(itemView, onItemClick) {
    private val avatar = itemView.findViewById<AvatarView>(R.id.avatar)
    private val name = itemView.findViewById<TextView>(R.id.name)

    init {
        CardFocusHelper(itemView, 1.3f)
    }

    override fun bind(item: ProfileItem) {
        avatar.setProfile(item)
        // A new item is the add-profile entry, so it shows that label instead of a profile name.
        name.text = if (item.isNew) resources.getString(R.string.add_profile) else item.name
    }
}
