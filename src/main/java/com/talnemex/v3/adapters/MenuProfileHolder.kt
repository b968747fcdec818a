/*
 * Binds one selectable profile in the main menu to an avatar and a name, and reports a tap on the
 * whole row through onClick.
 */
package com.talnemex.v3.adapters

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.widgets.AvatarView

class MenuProfileHolder(
    itemView: View,
    private val onClick: (MainMenu.Item.Profile) -> Unit
) : TypedViewHolder<MainMenu.Item.Profile>(itemView) {

    private val avatar: AvatarView = itemView.findViewById(R.id.avatar)
    private val name: TextView = itemView.findViewById(R.id.name)

    init {
        // item is read when tapped, so after rebinding the newly bound profile is reported, and a
        // tap while item is null is ignored.
        itemView.setOnClickListener { item?.let(onClick) }
    }

    override fun bind(item: MainMenu.Item.Profile) {
        avatar.setProfile(item.profile)
        name.text = item.profile.name
    }
}
